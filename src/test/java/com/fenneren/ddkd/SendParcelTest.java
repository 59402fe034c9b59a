/*
 * Robolectric tests walk the parcel-sending flow screen by screen: the home tab's send button, the
 * order form with its address search, contact picker and wheel dialogs, the price confirmation
 * screen, and the sender's order list. Each test then checks the order the backend returned.
 * Screens are chained by hand: open clicks a view and builds the activity it started for a result,
 * and answer hands that activity's result back to its caller, so the two are always called in that
 * order. Tests share global state: the location.lat and location.lng system properties, and the
 * default time zone, which clockAt moves and tearDown restores.
 */
package com.fenneren.ddkd;

import static com.fenneren.ddkd.Support.texts;
import static com.fenneren.ddkd.Support.type;
import static com.fenneren.ddkd.Support.view;
import static com.fenneren.ddkd.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.ui.ConfirmPriceActivity;
import com.fenneren.ddkd.ui.FriendPhoneActivity;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.MyOrderActivity;
import com.fenneren.ddkd.ui.PlatformDeclareActivity;
import com.fenneren.ddkd.ui.PriceRuleActivity;
import com.fenneren.ddkd.ui.SearchCityActivity;
import com.fenneren.ddkd.ui.SelectInsuranceActivity;
import com.fenneren.ddkd.ui.SendOrderActivity;
import com.fenneren.ddkd.ui.ShowBigImageActivity;
import com.fenneren.ddkd.uitls.OrderHelper;
import com.fenneren.ddkd.widget.CustomSeekBar;
import com.fenneren.ddkd.widget.MyLetterListView;
import com.fenneren.ddkd.widget.TagGroup;
import com.fenneren.ddkd.widget.views.WheelView;
import com.fentetia.api.util.OkHttpClientManager;

import androidx.test.platform.app.InstrumentationRegistry;
import org.json.JSONObject;
import java.lang.reflect.Field;
import com.fenneren.ddkd.fragment.NormalMapFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Issue 5: send a parcel, from the home tab's send button to the new order in the sender's list. */
@RunWith(RobolectricTestRunner.class)
public class SendParcelTest {
    /**
     * Captured when each test instance is built, before any clockAt call, so tearDown can put back
     * the real zone; without this, later tests would read a shifted clock.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Each test starts from a reset Support and no BaseApp name, so a login or name from an
        // earlier test does not leak in.
        Support.reset();
        BaseApp.setName(null);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sendButtonStartsAParcelAtThePhonesPlace() throws Exception {
        // The login number comes back as the form's sender phone, which the last assert of this
        // test checks.
        Support.login("13900000501");
        // These properties set the phone's position; the expected address below shows the same
        // coordinates written to five decimals.
        System.setProperty("location.lat", "39.98");
        System.setProperty("location.lng", "116.48");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fields are private, so reflection reads the map fragment's resolved address; waiting
        // for it to be non-null means the phone has a place before send is tapped.
        Field index = MainActivity.class.getDeclaredField("indexFragment");
        Field address = NormalMapFragment.class.getDeclaredField("mDetailAdress");
        index.setAccessible(true);
        address.setAccessible(true);
        waitFor(() -> address.get(index.get(main)) != null);
        view(main, R.id.img_to_sendorder).performClick();
        SendOrderActivity send = Support.next(main, SendOrderActivity.class);
        // The goods type showing 文件 is the sign that the form has loaded its defaults; the traffic
        // default 电动车 is checked right after.
        waitFor(() -> "文件".equals(text(send, R.id.select_goods_type)));
        assertEquals("电动车", text(send, R.id.select_traffic_info));
        assertEquals("13900000501", text(send, R.id.sender_telphone));

        // A one-element array lets open return the built screen and also hand back the request,
        // which answer needs later.
        IntentForResult[] req = new IntentForResult[1];
        SearchCityActivity search = open(send, R.id.send_address, SearchCityActivity.class, req);
        // For the send address, with the phone's place known, the current-location row is offered;
        // the next test shows it hidden for the receive address on a form opened without a place.
        assertEquals(View.VISIBLE, view(search, R.id.currentLocLin).getVisibility());
        view(search, R.id.currentLocLin).performClick();
        Intent place = answer(send, req[0], search);
        assertEquals("北京市朝阳区(39.98000,116.48000)", place.getStringExtra("address"));
        assertEquals("39.98", place.getStringExtra("latitude"));
        assertEquals("116.48", place.getStringExtra("longitude"));
        assertEquals("1", place.getStringExtra("city_id"));
        assertEquals("北京市朝阳区(39.98000,116.48000)", text(send, R.id.send_address));
    }

    @Test
    public void addressSearchListsPlacesAndReturnsTheChosenOne() throws Exception {
        Support.login("13900000502");
        SendOrderActivity send = form();
        IntentForResult[] req = new IntentForResult[1];
        SearchCityActivity search = open(send, R.id.receive_address, SearchCityActivity.class, req);
        assertEquals(View.GONE, view(search, R.id.currentLocLin).getVisibility());
        assertEquals(View.GONE, view(search, R.id.history_record_lin).getVisibility());
        ListView list = view(search, R.id.activity_search_city_listview);
        type(search, R.id.activity_search_city_editWhere1, "国贸");
        // A search for this keyword yields five places; clicking position 1 picks the second row,
        // 国贸东门, which the field shows with the city prefix.
        waitFor(() -> list.getCount() == 5);
        assertEquals("国贸\n国贸东门\n国贸南门\n国贸西门\n国贸北门\n", texts(list));
        list.performItemClick(null, 1, 1);
        Intent place = answer(send, req[0], search);
        assertEquals("北京国贸东门", text(send, R.id.receive_address));
        assertEquals("39.90923", place.getStringExtra("latitude"));
        // Longitude is compared as a number within 1e-9 rather than as text.
        assertEquals(116.401428, Double.parseDouble(place.getStringExtra("longitude")), 1e-9);
        assertEquals("1", place.getStringExtra("city_id"));
    }

    @Test
    public void recentPlacesKeepTheLastFiveOnceEach() throws Exception {
        Support.login("13900000503");
        SendOrderActivity send = form();
        System.setProperty("location.lng", "116.4");
        String[] keywords = {"甲", "乙", "丙", "丁", "戊", "己", "丙"};
        for (int i = 0; i < keywords.length; i++) {
            // The pick index is appended as a digit: i = 0 gives 39.91 and i = 6 gives 39.97, so
            // each history entry can be told apart by latitude.
            System.setProperty("location.lat", "39.9" + (i + 1));
            pickAddress(send, R.id.send_address, keywords[i], 0);
        }
        IntentForResult[] req = new IntentForResult[1];
        SearchCityActivity search = open(send, R.id.send_address, SearchCityActivity.class, req);
        ListView list = view(search, R.id.activity_search_city_listview);
        assertEquals(View.VISIBLE, view(search, R.id.history_record_lin).getVisibility());
        assertEquals("北京乙\n北京丙\n北京丁\n北京戊\n北京己\n", texts(list));
        list.performItemClick(null, 1, 1);
        Intent place = answer(send, req[0], search);
        assertEquals("北京丙", place.getStringExtra("address"));
        assertEquals("39.93", place.getStringExtra("latitude"));
        assertEquals("116.4", place.getStringExtra("longitude"));
    }

    @Test
    public void contactPickerFillsTheReceiver() throws Exception {
        Support.login("13900000504");
        // Registering Phone under the contacts authority makes the picker's contact query land on
        // that provider.
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        SendOrderActivity send = form();
        IntentForResult[] req = new IntentForResult[1];
        FriendPhoneActivity phone = open(send, R.id.receive_user_phone, FriendPhoneActivity.class, req);
        StickyListHeadersListView list = view(phone, R.id.activity_mobile_contacts_listview);
        StickyListHeadersAdapter rows = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        // Each row's text is appended, with a bracketed header whenever the header id differs from
        // the previous row's. The expected output shows numbers with their spaces removed, e.g.
        // 138 0013 8000 shown as 13800138000. It uses startsWith because the twenty Zoe rows run
        // past the part checked.
        for (int i = 0; i < rows.getCount(); i++) {
            if (i == 0 || rows.getHeaderId(i) != rows.getHeaderId(i - 1)) {
                shown.append('[').append(texts(rows.getHeaderView(i, null, list)).trim()).append("] ");
            }
            shown.append(texts(rows.getView(i, null, list)).replace('\n', ' '));
        }
        assertTrue(shown.toString(), shown.toString().startsWith("[#] 10086 10086 [A] Alice 13800138000 [L] 李四 13900000512 "
                + "刘备 13900000513 [W] 王五 13900000514 [Z] 张三 13900000515 Zoe 01 13700000001 Zoe 02 "));

        MyLetterListView letters = view(phone, R.id.myletterlistview);
        // Aims at the vertical middle of W's slot in the letter bar: height times (index + 0.5)
        // over the letter count. Touching it should scroll the list so that the W contact, at row
        // 4 after 10086, Alice and the two L contacts, is first visible.
        float y = letters.getHeight() * (Arrays.asList(Config.FIRST_NAME).indexOf("W") + 0.5f) / Config.FIRST_NAME.length;
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        waitFor(() -> list.getFirstVisiblePosition() == 4);

        SearchView searchView = view(phone, R.id.search_mobile_user);
        // A full-width comma matches no contact and shows the empty view; 李 leaves two rows and w
        // leaves one, the W contact.
        searchView.setQuery("，", false);
        assertEquals(View.VISIBLE, view(phone, R.id.no_one).getVisibility());
        searchView.setQuery("李", false);
        assertEquals(View.GONE, view(phone, R.id.no_one).getVisibility());
        assertEquals(2, rows.getCount());
        searchView.setQuery("w", false);
        assertEquals(1, rows.getCount());
        // The letter overlay is found as the first TextView the picker added to the window
        // manager; destroying the picker must remove it.
        ShadowWindowManagerImpl windows = Shadow.extract(phone.getSystemService(Context.WINDOW_SERVICE));
        View overlay = windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
        // Position 0 of the filtered list is the only match for w, so the form receives that
        // contact's name and number with spaces removed.
        list.getWrappedList().performItemClick(null, 0, 0);
        answer(send, req[0], phone);
        assertEquals("王五", text(send, R.id.receive_name));
        assertEquals("13900000514", text(send, R.id.receive_telephone));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(phone);
        assertFalse(windows.getViews().contains(overlay));   // the letter overlay goes with the picker
    }

    /** The phone's contacts provider, sorted as a phone in a Chinese locale sorts them (by pinyin). */
    public static class Phone extends Support.QueryOnlyProvider {
        /**
         * Each row is display name, sort key and number. Sort keys put the pinyin before each
         * character, so ordering by key follows pronunciation rather than the characters' code
         * points.
         */
        static final String[][] CONTACTS = {{"张三", "ZHANG 张 SAN 三", "13900000515"}, {"Alice", "Alice", "138 0013 8000"},
                {"王五", "WANG 王 WU 五", "139 0000 0514"}, {"10086", "10086", "10086"}, {"刘备", "LIU 刘 BEI 备", "13900000513"},
                {"李四", "LI 李 SI 四", "13900000512"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String[]> rows = new ArrayList<>(Arrays.asList(CONTACTS));
            for (int i = 1; i <= 20; i++) {
                // %02d gives 01 to 20, so numbers run from 13700000001 to 13700000020 and names
                // sort in numeric order.
                String n = String.format("%02d", i);
                rows.add(new String[]{"Zoe " + n, "Zoe " + n, "137000000" + n});
            }
            // Comparing keys ignoring case puts 10086 first, since digits sort before letters. LI
            // comes before LIU because a space sorts before U. ZHANG comes before Zoe because H
            // sorts before O.
            rows.sort((a, b) -> a[1].compareToIgnoreCase(b[1]));
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> columns = Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.Phone.NUMBER);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row[columns.indexOf(projection[i])];
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    @Test
    public void timesGoodsWeightTrafficAndTheFormsChecks() throws Exception {
        Support.login("13900000505");
        // With the clock at 08:05, 22:00 today is a time the send-time dialog accepts.
        clockAt(8, 5);
        SendOrderActivity send = form();
        view(send, R.id.select_goods_type).performClick();
        pick(ShadowDialog.getLatestDialog(), "食品");
        view(send, R.id.select_traffic_info).performClick();
        pick(ShadowDialog.getLatestDialog(), "汽车");
        assertEquals("食品", text(send, R.id.select_goods_type));
        assertEquals("汽车", text(send, R.id.select_traffic_info));
        pickTime(send, R.id.send_time, "22点", "0分");
        assertEquals("今天 22点 0分", text(send, R.id.send_time));

        // Each step gives the expected toast and, optionally, the field name and value to enter
        // before the next submit. The sequence spells out the order of the form's checks. The
        // weight of 0 first trips the total address length check; only after the send detail is
        // lengthened does it reach the 1 to 50 kg range check.
        String[][] steps = {{"发货地不能为空"}, {"收货地不能为空", "send_address", "国贸"}, {"发货地详细地址不能为空", "receive_address", "望京"},
                {"收货地详细地址不能为空", "send_address_info", "1号楼"}, {"发货人的电话号码不能为空", "receive_address_info", "朝阳区望京街道2号楼"},
                {"请输入正确的手机号", "sender_telphone", "1390000"}, {"收货人的电话号码不能为空", "sender_telphone", "13900000505"},
                {"请输入正确的手机号", "receive_telephone", "1380000"}, {"重量不能为空", "receive_telephone", "13800000505"},
                {"货物重量不能大于50公斤", "goods_weight", "51"}, {"地址总长度不能小于10", "goods_weight", "0"},
                {"重量须在1到50公斤之间", "send_address_info", "朝阳区建国路1号楼"}};
        // The login filled the sender phone, so it is cleared to let the sender-phone checks be
        // reached.
        type(send, R.id.sender_telphone, "");
        for (String[] step : steps) {
            if (step.length > 1) {
                // The step names a field by resource name; getIdentifier turns it into the view
                // id.
                int id = send.getResources().getIdentifier(step[1], "id", send.getPackageName());
                // Names ending in address (not _info) are filled through the address search,
                // taking row 0; detail and other fields are typed.
                if (step[1].endsWith("address")) pickAddress(send, id, step[2], 0);
                else type(send, id, step[2]);
            }
            // Clearing the last toast lets waitFor see only the toast raised by this submit.
            ShadowToast.reset();
            view(send, R.id.right_layout).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        type(send, R.id.goods_weight, "8");
        view(send, R.id.right_layout).performClick();
        Support.next(send, ConfirmPriceActivity.class);
    }

    @Test
    public void timeDialogOffersSlotsFromTheNextFreeOne() throws Exception {
        Support.login("13900000506");
        SendOrderActivity send = form();
        // Each case is the clock's hour and minute, then the first hour and minute slot the dialog
        // should offer. For example, 9:07 offers 9点 20分 first, 9:40 already jumps to 10点 0分, and
        // 23:45 wraps to 0点 0分 while the day wheel still reads 今天.
        String[][] cases = {{"9", "7", "9点", "20分"}, {"9", "39", "9点", "50分"}, {"9", "40", "10点", "0分"},
                {"9", "55", "10点", "0分"}, {"23", "45", "0点", "0分"}};
        for (String[] c : cases) {
            clockAt(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            view(send, R.id.receive_time).performClick();
            Dialog time = ShadowDialog.getLatestDialog();
            // The clock is put in each message so a failing case names itself.
            assertEquals(c[0] + ":" + c[1], "今天", first(time, R.id.wv_birth_year));
            assertEquals(c[0] + ":" + c[1], c[2], first(time, R.id.wv_birth_month));
            assertEquals(c[0] + ":" + c[1], c[3], first(time, R.id.wv_birth_day));
            ShadowToast.reset();
            time.findViewById(R.id.sure).performClick();
            // At 23:45, today at 0:00 is in the past and is refused with a toast. Turning the day
            // wheel to its second item keeps 0点 and is accepted.
            if (c[0].equals("23")) {
                assertEquals("所选时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
                ((WheelView) time.findViewById(R.id.wv_birth_year)).setCurrentItem(1);
                assertEquals("0点", first(time, R.id.wv_birth_month));
                time.findViewById(R.id.sure).performClick();
                assertFalse(time.isShowing());
                assertTrue(text(send, R.id.receive_time).endsWith(" 0点 0分"));
            } else {
                assertFalse(time.isShowing());
                assertEquals("今天 " + c[2] + " " + c[3], text(send, R.id.receive_time));
            }
        }
    }

    @Test
    public void confirmAndCreateShowsTheNewOrderInTheList() throws Exception {
        Support.login("13900000507");
        clockAt(8, 5);
        SendOrderActivity send = filledForm("8");
        view(send, R.id.right_layout).performClick();
        ConfirmPriceActivity confirm = Support.next(send, ConfirmPriceActivity.class);
        // For 8 kg at 08:05 the base price is 29 元 with no night fee. A tip of 6 on a seek bar
        // whose maximum is 50 gives 29 + 6 = 35.0元.
        waitFor(() -> text(confirm, R.id.price).equals("29 元"));
        assertEquals("无夜间服务费", text(confirm, R.id.fee_server));
        CustomSeekBar tip = view(confirm, R.id.price_seek_bar);
        assertEquals(50, tip.getMaxProgress());
        tip.getSeekbar().setProgress(6);
        assertEquals("35.0元", text(confirm, R.id.price));
        TagGroup tags = view(confirm, R.id.tag_group);
        assertEquals("保温箱\n轻拿轻放\n当面验货\n防水包装\n需要发票\n", texts(tags));
        // Clicking the tags at positions 1 and 4 stores demand ids 2 and 5, which newestOrder
        // later reads back as 2,5.
        tags.getChildAt(1).performClick();
        tags.getChildAt(4).performClick();

        // photos: two from the picker, one of them shown big and deleted
        AdapterView<?> grid = view(confirm, R.id.grid_view);
        IntentForResult[] req = new IntentForResult[1];
        // The last grid cell opens the image picker, limited to nine photos. After two paths come
        // back, the grid holds three cells: the two photos and the add cell.
        tap(grid, grid.getCount() - 1);
        req[0] = started(confirm);
        assertEquals(MultiImageSelectorActivity.class.getName(), req[0].intent.getComponent().getClassName());
        assertEquals(9, req[0].intent.getIntExtra("max_select_count", 0));
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("a.jpg"), picture("b.jpg")));
        shadowOf(confirm).receiveResult(req[0].intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(3, grid.getCount());
        // Tapping a photo opens it large with its path. The big screen's right button deletes it,
        // so the grid drops to two cells and the order keeps one image.
        tap(grid, 0);
        req[0] = started(confirm);
        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, req[0].intent).setup().get();
        assertEquals(chosen.get(0), req[0].intent.getStringExtra("extra_image_path"));
        view(big, R.id.right_layout).performClick();
        answer(confirm, req[0], big);
        assertEquals(2, grid.getCount());
        assertEquals("35.0元", text(confirm, R.id.price));   // the tip stays in the total after a returned screen

        SelectInsuranceActivity insurance = open(confirm, R.id.confirm_select_insurance, SelectInsuranceActivity.class, req);
        ListView levels = view(insurance, R.id.insurance_list);
        waitFor(() -> levels.getCount() == 3);
        assertEquals("保价500元\n保价2000元\n保价5000元\n", texts(levels));
        // Position 1 is 保价2000元. Its charge is 5, so the total becomes 29 + 6 + 5 = 40.00 元, and
        // raising the tip to 7 makes it 41.0元.
        tap(levels, 1);
        view(insurance, R.id.right_layout).performClick();
        answer(confirm, req[0], insurance);
        assertEquals("40.00 元", text(confirm, R.id.price));   // price + tip + insurance
        // The network is switched off only while the screen opens, so its levels never load. It is
        // switched back on before the click, so only the unloaded list keeps the screen open.
        OkHttpClientManager.setIsNetConnected(false);   // reopened, its levels not loaded: confirm keeps the screen open
        SelectInsuranceActivity again = open(confirm, R.id.confirm_select_insurance, SelectInsuranceActivity.class, req);
        OkHttpClientManager.setIsNetConnected(true);
        view(again, R.id.right_layout).performClick();
        assertFalse(again.isFinishing());
        tip.getSeekbar().setProgress(7);
        assertEquals("41.0元", text(confirm, R.id.price));
        tip.getSeekbar().setProgress(6);

        view(confirm, R.id.price_rule).performClick();
        // started drained the plain started-activity list earlier, so the next entry here is the
        // price rule screen.
        assertEquals(PriceRuleActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        TextView agree = view(confirm, R.id.confirm_agree_text);
        ((Spannable) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
        PlatformDeclareActivity rules = Support.next(confirm, PlatformDeclareActivity.class);
        waitFor(() -> texts(rules.getWindow().getDecorView()).contains("平台撮合寄件人与快递员"));
        CheckBox box = view(confirm, R.id.is_agree);
        // Unchecking the agreement hides the submit button; checking it again brings it back for
        // the final submit.
        box.performClick();
        assertEquals(View.GONE, view(confirm, R.id.right_layout).getVisibility());
        box.performClick();
        view(confirm, R.id.right_layout).performClick();
        MyOrderActivity orders = Support.next(confirm, MyOrderActivity.class);
        // Submitting the order also finishes the form screen behind it.
        assertTrue(send.isFinishing());
        waitFor(() -> texts(orders.getWindow().getDecorView()).contains("北京望京南门朝阳区望京街道2号楼"));

        JSONObject o = newestOrder();
        assertEquals("2,5", ids(o.getJSONArray("demand")));
        assertEquals("6", o.getString("tip"));
        assertEquals("5", o.getString("insurance_money"));
        assertEquals("40", o.getString("pay_price"));
        assertEquals(1, o.getJSONArray("img").length());
    }

    /** Opened again with no order held (the app was restarted under it): confirm and close do not crash. */
    @Test
    public void confirmScreenWithoutAHeldOrder() throws Exception {
        Support.login("13900000509");
        // The held order is a static field. It is saved, set to null for the test and put back in
        // finally, so later tests still find it even if this one fails.
        Field held = OrderHelper.class.getDeclaredField("order");
        held.setAccessible(true);
        Object order = held.get(null);
        held.set(null, null);
        try {
            ActivityController<ConfirmPriceActivity> confirm = Robolectric.buildActivity(ConfirmPriceActivity.class).setup();
            waitFor(() -> true);
            view(confirm.get(), R.id.right_layout).performClick();
            // Running pause, stop and destroy checks that closing also copes with no held order.
            confirm.pause().stop().destroy();
        } finally {
            held.set(null, order);
        }
    }

    @Test
    public void theOrderCarriesWhatTheFormSays() throws Exception {
        Support.login("13900000508");
        clockAt(8, 5);
        // Weight 30 with send at 23:00 and receive at 23:30 brings a night fee of 5 元 and a price
        // of 56 元, with no tip, insurance, demands or photos.
        SendOrderActivity send = filledForm("30");
        type(send, R.id.sender_name, "王小明");
        type(send, R.id.receive_name, "李四");
        type(send, R.id.goods_remark, "易碎");
        view(send, R.id.select_goods_type).performClick();
        pick(ShadowDialog.getLatestDialog(), "鲜花");
        view(send, R.id.select_traffic_info).performClick();
        pick(ShadowDialog.getLatestDialog(), "步行");
        pickTime(send, R.id.send_time, "23点", "0分");
        pickTime(send, R.id.receive_time, "23点", "30分");
        view(send, R.id.right_layout).performClick();
        ConfirmPriceActivity confirm = Support.next(send, ConfirmPriceActivity.class);
        waitFor(() -> text(confirm, R.id.fee_server).length() > 0);
        assertEquals("含夜间服务费5元", text(confirm, R.id.fee_server));
        assertEquals("56 元", text(confirm, R.id.price));
        view(confirm, R.id.right_layout).performClick();
        Support.next(confirm, MyOrderActivity.class);

        JSONObject o = newestOrder();
        // The date is formatted in the default zone that clockAt shifted, so it matches the day
        // the app saw.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today + " 23:00", o.getString("get_dateline"));
        assertEquals(today + " 23:30", o.getString("send_dateline"));
        // The send place is the picked label, row 1 of the 国贸 search, followed by the typed detail
        // address.
        assertEquals("北京国贸东门朝阳区建国路1号楼", o.getString("send_place"));
        assertEquals("王小明", o.getString("send_name"));
        assertEquals("13900000508", o.getString("send_mobile"));
        assertEquals("李四", o.getString("get_name"));
        // filledForm builds the receiver number from 1380000 and the login's last four digits:
        // 13900000508 gives 13800000508.
        assertEquals("13800000508", o.getString("get_mobile"));
        assertEquals("鲜花", o.getString("goods"));
        assertEquals("步行", o.getString("traffic_mode"));
        assertEquals("30", o.getString("weight"));
        assertEquals("易碎", o.getString("remark"));
        assertEquals("0", o.getString("tip"));
        assertEquals("0", o.getString("insurance_money"));
        assertEquals(0, o.getJSONArray("demand").length());
        assertEquals(0, o.getJSONArray("img").length());
    }

    // ---- helpers ----

    /** The parcel screen as the send button opens it before the phone has a place. */
    private static SendOrderActivity form() {
        // Built directly rather than through the home tab, so no current place is passed in;
        // waiting for the default goods type means the defaults have loaded.
        SendOrderActivity send = Robolectric.buildActivity(SendOrderActivity.class).setup().get();
        waitFor(() -> "文件".equals(text(send, R.id.select_goods_type)));
        return send;
    }

    private static SendOrderActivity filledForm(String weight) {
        SendOrderActivity send = form();
        // The send address is row 1 of the 国贸 search. The location properties are then changed
        // before the receive address, row 2 of the 望京 search, is picked.
        pickAddress(send, R.id.send_address, "国贸", 1);
        System.setProperty("location.lat", "39.99");
        System.setProperty("location.lng", "116.48");
        pickAddress(send, R.id.receive_address, "望京", 2);
        type(send, R.id.send_address_info, "朝阳区建国路1号楼");
        type(send, R.id.receive_address_info, "朝阳区望京街道2号楼");
        // Keeps the receiver number unique per test: for login 13900000507, substring(7) is 0507,
        // giving 13800000507.
        type(send, R.id.receive_telephone, "1380000" + BaseApp.getPhone().substring(7));
        type(send, R.id.goods_weight, weight);
        return send;
    }

    /** Types the keyword in the address search that the field opens and picks a row of the results. */
    private static void pickAddress(SendOrderActivity send, int field, String keyword, int row) {
        IntentForResult[] req = new IntentForResult[1];
        SearchCityActivity search = open(send, field, SearchCityActivity.class, req);
        ListView list = view(search, R.id.activity_search_city_listview);
        type(search, R.id.activity_search_city_editWhere1, keyword);
        // Waiting for the keyword to be the first result, not just for five rows, keeps a list
        // still holding an earlier search's results from being clicked.
        waitFor(() -> list.getCount() == 5 && keyword.equals(list.getAdapter().getItem(0)));
        list.performItemClick(null, row, row);
        answer(send, req[0], search);
    }

    /** Clicks the view, which starts a screen for a result, and starts that screen. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen, IntentForResult[] req) {
        // The click must start the screen for a result; the assert fails if it started a different
        // class.
        view(from, id).performClick();
        req[0] = started(from);
        assertEquals(screen.getName(), req[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, req[0].intent).setup().get();
    }

    /** The screen the activity started last for a result (taken off both of Robolectric's lists). */
    private static IntentForResult started(Activity from) {
        // The screen also appears on the plain started list, so it is taken off there first.
        // Otherwise a later getNextStartedActivity would return this screen instead of the next
        // one.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Hands the finished screen's result to the screen that asked for it. */
    private static Intent answer(Activity caller, IntentForResult req, Activity done) {
        // The screen must already have finished, so its result code and data are final when they
        // are passed on.
        assertTrue(done.isFinishing());
        Intent data = shadowOf(done).getResultIntent();
        shadowOf(caller).receiveResult(req.intent, shadowOf(done).getResultCode(), data);
        return data;
    }

    /** Turns the picker's wheel to the option and confirms. */
    private static void pick(Dialog picker, String option) {
        // Takes the first wheel in the dialog, depth first, and the view whose text is 确定.
        turn(find(picker.getWindow().getDecorView(), WheelView.class), option);
        find(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /** Opens the time dialog of the field and confirms today at the hour and minute. */
    private static void pickTime(SendOrderActivity send, int field, String hour, String minute) {
        view(send, field).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // The month and day wheels of this dialog hold the hour and the minute.
        turn(time.findViewById(R.id.wv_birth_month), hour);
        turn(time.findViewById(R.id.wv_birth_day), minute);
        time.findViewById(R.id.sure).performClick();
    }

    /** Turns the wheel until the label is in its middle row, as a finger does. */
    private static void turn(WheelView wheel, String label) {
        // Checks the middle child's label before each turn, so the current item is tried first,
        // then items 0, 1 and so on; on a five-child wheel the middle child is child 2. It fails
        // after 60 turns.
        for (int i = 0; !texts(wheel.getChildAt(wheel.getChildCount() / 2)).trim().equals(label); i++) {
            assertTrue(label, i < 60);
            wheel.setCurrentItem(i);
        }
    }

    private static void tap(AdapterView<?> list, int position) {
        // Passes a row view built by the adapter for that position rather than null as the click's
        // view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The first item a wheel of the time dialog offers (the wheels start on it). */
    private static String first(Dialog dialog, int wheel) {
        WheelView w = dialog.findViewById(wheel);
        // The wheel's texts are joined by newlines, so the first line is the top item.
        return texts(w).split("\n")[0];
    }

    private static <V> V find(View root, Class<V> type) {
        // Depth-first in child order: returns the first view of the type, or null when there is
        // none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        // contentEquals compares the label as text, whatever CharSequence type the TextView holds.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Puts the phone's clock face at hh:mm, two seconds past, by moving its time zone (not on 31 December). */
    private static void clockAt(int hour, int minute) {
        // date is midnight UTC of today, or of yesterday on the last UTC day of the year. The zone
        // offset is chosen so local time equals date plus hh:mm and two seconds. For example, at
        // 10:00 UTC clockAt(8, 5) gives an offset of -1 h 54 min 58 s, and the clock reads
        // 08:05:02 on the same date. Offsets stay within about two days, well inside int range.
        long day = 86400000L, now = System.currentTimeMillis();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(now);
        long date = now - now % day - (utc.get(Calendar.DAY_OF_YEAR) == utc.getActualMaximum(Calendar.DAY_OF_YEAR) ? day : 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (date + hour * 3600000L + minute * 60000L + 2000 - now), "clock"));
    }

    private static String picture(String name) throws Exception {
        // Writes a four-byte file into the cache directory and returns its path for the image
        // picker's result.
        File file = new File(BaseApp.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getPath();
    }

    /** The newest order the logged-in user sent, as the backend keeps it. */
    private static JSONObject newestOrder() throws Exception {
        String token = BaseApp.getToken();
        // Assumes the first entry of page 1 of the sent list (type 1) is the newest order; its id
        // is used to fetch the order's detail.
        JSONObject list = Support.call("c=express&m=get_express_order_list", "token", token, "type", "1", "page", "1");
        String id = list.getJSONArray("list").getJSONObject(0).getString("id");
        return Support.call("c=express&m=get_give_express_info", "token", token, "id", id).getJSONObject("list");
    }

    private static String ids(org.json.JSONArray demand) throws Exception {
        StringBuilder b = new StringBuilder();
        // Joins the demand ids with commas, e.g. 2,5; an empty array gives an empty string.
        for (int i = 0; i < demand.length(); i++) b.append(i > 0 ? "," : "").append(demand.getJSONObject(i).getString("id"));
        return b.toString();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView; any other view makes the cast throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
