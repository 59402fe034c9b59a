/*
 * Runs the income, bank card, points, invitation and feedback screens under Robolectric against a
 * test backend. Each test builds its data with direct backend calls, such as couriers, delivered
 * orders and invited friends. It then logs in, opens a screen from the main screen's drawer or
 * builds it directly, and checks texts, list rows and the intents passed between screens. Screens
 * started for a result are built from the started intent, and their result is handed back by hand
 * with receiveResult. Lists show ten rows first, and a simulated upward pull at the bottom brings
 * the next page. Network loss is simulated through OkHttpClientManager.setIsNetConnected and
 * switched back on afterwards.
 */
package com.fenneren.ddkd;

import static com.fenneren.ddkd.Support.call;
import static com.fenneren.ddkd.Support.next;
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
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenneren.ddkd.adapter.BalanceStatementAdapter;
import com.fenneren.ddkd.ui.AddOrUpdateBankCardActivity;
import com.fenneren.ddkd.ui.FeedBackActivity;
import com.fenneren.ddkd.ui.IncomeManageActivity;
import com.fenneren.ddkd.ui.IntegralInfoActivity;
import com.fenneren.ddkd.ui.InviteFriendActivity;
import com.fenneren.ddkd.ui.InviteRecordActivity;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.MyIntegralActivity;
import com.fenneren.ddkd.ui.ServiceExplainActivity;
import com.fenneren.ddkd.ui.WithdrawActivity;
import com.fenneren.ddkd.widget.views.WheelView;
import com.fentetia.api.entity.Balance;
import com.fentetia.api.util.OkHttpClientManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Income and bank card, points, invitations and feedback, run through the screens. */
@RunWith(RobolectricTestRunner.class)
public class IncomePointsInviteTest {

    @Before
    public void setUp() {
        Support.reset();
    }

    @Test
    public void incomeShowsTheStatementOfDeliveredOrders() throws Exception {
        String courier = token("13900090101"), sender = token("13900090102");
        // becomeCourier asserts status 1, so the user is a courier before any order is grabbed.
        becomeCourier(courier, "13900090101");
        // first is kept for the rating. Ten more orders make eleven delivered in all, one more
        // than the first page of the list.
        String first = deliveredOrder(sender, courier);
        for (int i = 0; i < 10; i++) deliveredOrder(sender, courier);
        // A level 4 rating on one order is what gives the 4.0 grade shown.
        assertEquals(1, call("c=evaluate&m=add_evaluate", "token", sender, "order_id", first, "level", "4", "content", "好").getInt("status"));
        Support.login("13900090101");

        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // as a finger opens it
        IncomeManageActivity income = fromDrawer(R.id.my_income_layout, IncomeManageActivity.class);
        waitFor(() -> text(income, R.id.activity_income_money).length() > 0);
        assertEquals("143", text(income, R.id.activity_income_money));   // 11 × (10 price + 3 tip)
        assertEquals("11 单", text(income, R.id.activity_income_bill));
        assertEquals("4.0 星", text(income, R.id.activity_income_grade));
        assertEquals(4f, ((RatingBar) view(income, R.id.activity_income_ratingBar)).getRating(), 0.01);
        ListView rows = view(income, R.id.activity_income_list_view);
        // The first page holds ten rows.
        assertEquals(10, rows.getChildCount());
        // A row starts with the goods label, then the sending and receiving places. The row's text
        // is the assert message, so a failure shows it.
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).startsWith("文件\n北京市朝阳区望京街1号\n北京市朝阳区建国路2号\n"));
        // 13 is one order's income: the price of 10 plus the tip of 3.
        assertTrue(texts(rows.getChildAt(0)).endsWith("+13\n"));
        waitFor(() -> true);
        PullToRefreshScrollView scroll = view(income, R.id.scroll_view);
        assertEquals(0, scroll.getRefreshableView().getScrollY());   // opens at the balance head
        // The eleventh row comes with the next page.
        pullUp(income);
        waitFor(() -> rows.getChildCount() == 11);

        view(income, R.id.common_question).performClick();
        ServiceExplainActivity explain = next(income, ServiceExplainActivity.class);
        waitFor(() -> texts(explain.getWindow().getDecorView()).contains("如何提现"));
        assertTrue(texts(explain.getWindow().getDecorView()).contains("常见问题"));
    }

    @Test
    public void withdrawPageAddsThenChangesTheCard() throws Exception {
        becomeCourier(token("13900090201"), "13900090201");
        Support.login("13900090201");
        // Built directly rather than from the drawer.
        IncomeManageActivity income = Robolectric.buildActivity(IncomeManageActivity.class).setup().get();
        view(income, R.id.right_layout).performClick();
        WithdrawActivity withdraw = next(income, WithdrawActivity.class);
        // With no card yet, only the add-card entry is visible.
        waitFor(() -> view(withdraw, R.id.add_bank_card_layout).getVisibility() == View.VISIBLE);
        assertTrue(text(withdraw, R.id.tips).startsWith("提现将在3个工作日内到账"));

        view(withdraw, R.id.add_bank_card_layout).performClick();
        // Request code 1 is the add form.
        AddOrUpdateBankCardActivity add = cardForm(withdraw, 1);
        type(add, R.id.name, "张三");
        // Bank wheel index 4.
        pickBank(add, 4);
        assertEquals("招商银行", text(add, R.id.bank_id));
        type(add, R.id.bank_name, "望京支行");
        type(add, R.id.card_id, "6225880112345678");
        view(add, R.id.right_layout).performClick();
        // The form's result goes back to the withdraw page, which then shows the new card.
        returnTo(withdraw, add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> view(withdraw, R.id.card_layout).getVisibility() == View.VISIBLE);
        assertEquals("招商银行", text(withdraw, R.id.bank_name));
        // Only the last four digits of 6225880112345678 remain visible.
        assertEquals("**** **** **** 5678", text(withdraw, R.id.bank_card_code));
        assertEquals(View.GONE, view(withdraw, R.id.add_bank_card_layout).getVisibility());

        view(withdraw, R.id.manage_bank_card).performClick();
        // Request code 2 is the change form.
        AddOrUpdateBankCardActivity change = cardForm(withdraw, 2);
        pickBank(change, 0);
        // The name is not typed again, so the stored name is kept.
        type(change, R.id.card_id, "6222020200112233");
        view(change, R.id.right_layout).performClick();
        returnTo(withdraw, change);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(withdraw, R.id.bank_card_code).equals("**** **** **** 2233"));
        assertEquals("中国工商银行", text(withdraw, R.id.bank_name));
    }

    @Test
    public void pointsListTheirRecordsPageByPageAndTheRules() throws Exception {
        // Eleven friends log in with this user's code.
        invited("13900090301", 11);
        Support.login("13900090301");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MyIntegralActivity points = fromDrawer(R.id.my_integral_layout, MyIntegralActivity.class);
        ListView rows = view(points, R.id.list_view);
        waitFor(() -> rows.getChildCount() > 0);
        waitFor(() -> true);
        assertEquals(0, ((PullToRefreshScrollView) view(points, R.id.scroll_view)).getRefreshableView().getScrollY());   // opens at 当前积分
        assertEquals("220", text(points, R.id.my_integral));   // 11 invited friends × 20
        assertEquals(10, rows.getChildCount());
        // A row shows the invite line with the friend's mobile masked to 139****03 plus two
        // digits, then a 16-character date and time, then +20.
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).matches("邀请好友139\\*\\*\\*\\*03\\d\\d\n[-0-9 :]{16}\n\\+20\n"));
        pullUp(points);
        waitFor(() -> rows.getChildCount() == 11);
        // The row that came with the second page is also +20.
        assertTrue(texts(rows.getChildAt(10)).endsWith("+20\n"));

        view(points, R.id.integral_info).performClick();
        IntegralInfoActivity rules = next(points, IntegralInfoActivity.class);
        waitFor(() -> texts(rules.getWindow().getDecorView()).contains("如何获得积分"));
        assertTrue(texts(rules.getWindow().getDecorView()).contains("每完成一单配送 +10\n每评价一个订单 +5\n每邀请一位好友注册 +20\n会员等级\n"));
    }

    @Test
    public void inviteFriendsSharesTheCodeAndListsTheInvited() throws Exception {
        // invited() returns the code that home/index gives this user.
        String code = invited("13900090401", 11);
        Support.login("13900090401");
        InviteFriendActivity invite = fromDrawer(R.id.prize_invite_layout, InviteFriendActivity.class);
        assertEquals(code, text(invite, R.id.invite_code));
        waitFor(() -> ((ImageView) view(invite, R.id.qr_code)).getDrawable() != null);
        // The share text comes from the index data and must contain the code.
        String sms = BaseApp.getIndex().getInvitation_sms();
        assertTrue(sms.contains(code));
        view(invite, R.id.invite_wechat).performClick();
        // The first share entry starts a chooser whose inner intent carries the share text.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, wx.getAction());
        assertEquals("分享到微信", wx.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(sms, ((Intent) wx.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        view(invite, R.id.invite_friends).performClick();
        assertEquals("分享到朋友圈", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
        view(invite, R.id.invite_contacts).performClick();
        Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The contacts entry opens an SMS with no number and the share text as its body.
        assertEquals("smsto:", text.getDataString());
        assertEquals(sms, text.getStringExtra("sms_body"));

        view(invite, R.id.right_layout).performClick();
        InviteRecordActivity record = next(invite, InviteRecordActivity.class);
        waitFor(() -> text(record, R.id.invite_nums).length() > 0);
        assertEquals("11 人", text(record, R.id.invite_nums));
        ListView rows = view(record, R.id.list_view);
        assertEquals(10, rows.getChildCount());
        // Newest first: the first row is 13900090401 + 11, ending in 0412, and the row on the
        // second page is + 1, ending in 0402.
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).matches("139\\*\\*\\*\\*0412\n[-0-9 :]{16}\n20\n"));
        pullUp(record);
        waitFor(() -> rows.getChildCount() == 11);
        assertTrue(texts(rows.getChildAt(10)).startsWith("139****0402\n"));
    }

    @Test
    public void feedbackIsSentWithItsTypeTextAndPhoto() throws Exception {
        Support.login("13900090501");
        FeedBackActivity feedback = fromDrawer(R.id.feed_back_layout, FeedBackActivity.class);
        // Waits until the dialog the screen shows while starting up has closed, before the form is
        // used.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Wheel index 1 is the order-problem type; the backend stores it as type 2.
        chooseType(feedback, 1);
        assertEquals("订单问题", text(feedback, R.id.question_type_detail));
        type(feedback, R.id.my_advice, "快递员很准时");

        // The image is written to the public pictures directory, so the picker lists it as its
        // first image.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "feedback.png");
        // The decoded bytes are kept, to compare with the uploaded file at the end.
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png);
        }
        GridView grid = view(feedback, R.id.grid_view);
        // The first grid cell opens the picker, started for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(feedback).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent; an item is picked, confirmed with button1, and
        // the result is passed back to the feedback screen.
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        ListView images = view(picker, android.R.id.list);
        images.performItemClick(images.getChildAt(0), 0, 0);
        view(picker, android.R.id.button1).performClick();
        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The grid now holds two entries.
        assertEquals(2, grid.getAdapter().getCount());

        // The backend's question count before sending, so the new question is found at that index.
        int before = Support.backend().questions().size();
        view(feedback, R.id.feedBack_now).performClick();
        waitFor(() -> Support.backend().questions().size() == before + 1 && ShadowDialog.getLatestDialog().isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("感谢您的宝贵意见", ((TextView) thanks.findViewById(R.id.message)).getText().toString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = Support.backend().questions().get(before);
        assertEquals(BaseApp.getUid(), sent.get("uid"));
        assertEquals("2", sent.get("type"));
        assertEquals("快递员很准时", sent.get("content"));
        List<?> img = (List<?>) sent.get("img");
        assertEquals(1, img.size());
        // The stored image name is fetched from the image host, and the bytes that come back must
        // equal those written.
        Request get = new Request.Builder().url("http://img.example/question/" + img.get(0)).build();
        assertTrue(Arrays.equals(png, new OkHttpClient().newCall(get).execute().body().bytes()));
        thanks.findViewById(R.id.btn_ok).performClick();
        // Confirming the thanks dialog finishes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void statementRowsShowIncomeWithPlusAndExpenseWithMinus() {
        // Gson's fromJson reads leniently, so unquoted keys and single quotes parse. The three
        // rows are: type 1 with status 1, type 1 with status 2, and type 2 with status 2.
        Balance balance = new Gson().fromJson("{status:1,list:["
                + "{type:'1',status:'1',send_place:'望京',get_place:'国贸',label_name:'文件',pay_price:'13',dateline:'2024-05-01 12:00'},"
                + "{type:'1',status:'2',send_place:'西单',get_place:'东单',label_name:'鲜花',pay_price:'5',dateline:'2024-05-02 09:30'},"
                + "{type:'2',status:'2',label_name:'提现',pay_price:'50',dateline:'2024-05-03 10:00'}]}", Balance.class);
        BalanceStatementAdapter adapter = new BalanceStatementAdapter(RuntimeEnvironment.getApplication(), balance.getList());
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Type 1 with status 1 shows the label, both places, the time and a plus sign.
        View income = adapter.getView(0, null, parent);
        assertEquals("文件\n望京\n国贸\n2024-05-01 12:00\n+13\n", texts(income));
        // The recycled view is returned and rebound; status 2 gives a minus sign.
        assertEquals(income, adapter.getView(1, income, parent));
        assertEquals("鲜花\n西单\n东单\n2024-05-02 09:30\n-5\n", texts(income));
        // Type 2 shows no places, only the label, the time and a minus amount.
        assertEquals("提现\n2024-05-03 10:00\n-50\n", texts(adapter.getView(2, null, parent)));
        // Even the order row's view is reused for the type 2 row, and its text then matches that
        // of a freshly made view.
        assertEquals(income, adapter.getView(2, income, parent));
        assertEquals("提现\n2024-05-03 10:00\n-50\n", texts(income));
    }

    @Test
    public void cardFormChecksItsFieldsWhenAddingAndKeepsTheStoredOnesWhenChanging() throws Exception {
        String token = Support.login("13900090601");
        // the change form, its card not loaded (no network), then loaded with no card bound: taps do nothing
        OkHttpClientManager.setIsNetConnected(false);
        try {
            AddOrUpdateBankCardActivity offline = Robolectric.buildActivity(AddOrUpdateBankCardActivity.class,
                    new Intent().putExtra(AddOrUpdateBankCardActivity.EXTRA_CODE, 2)).setup().get();
            waitFor(() -> true);
            // Taps on the bank field and on submit do nothing, and the form stays open.
            view(offline, R.id.bank_id).performClick();
            view(offline, R.id.right_layout).performClick();
            assertFalse(offline.isFinishing());
        } finally {
            OkHttpClientManager.setIsNetConnected(true);
        }
        AddOrUpdateBankCardActivity none = Robolectric.buildActivity(AddOrUpdateBankCardActivity.class,
                new Intent().putExtra(AddOrUpdateBankCardActivity.EXTRA_CODE, 2)).setup().get();
        // Online with no card bound, the form says so, and submit still does nothing.
        waitFor(() -> "您还没有绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));
        view(none, R.id.right_layout).performClick();
        assertFalse(none.isFinishing());
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitFor(() -> view(withdraw, R.id.add_bank_card_layout).getVisibility() == View.VISIBLE);
        OkHttpClientManager.setIsNetConnected(false);
        // A pull from 100 to 400 is a finger moving down at the top, which is a reload; it fails
        // while offline.
        pull(withdraw, 100, 400);   // a reload that fails (no network) says so and ends the pull
        OkHttpClientManager.setIsNetConnected(true);
        // The refreshing label being gone means the pull has ended.
        waitFor(() -> !texts(view(withdraw, R.id.scroll_view)).contains("正在刷新"));
        assertEquals("network is not connected", ShadowToast.getTextOfLatestToast());
        view(withdraw, R.id.add_bank_card_layout).performClick();
        AddOrUpdateBankCardActivity add = cardForm(withdraw, 1);
        assertEquals("添加银行卡", text(add, R.id.title));
        // The add form hides the tips and starts empty.
        assertEquals(View.GONE, view(add, R.id.tips).getVisibility());
        assertEquals("", text(add, R.id.name));
        // Fields are checked in order: name, bank, branch, empty card number, then card number
        // format. Each submit shows the first check that fails.
        submitFor(add, "姓名不能为空");
        type(add, R.id.name, "张三");
        submitFor(add, "请选择银行");
        pickBank(add, 2);
        submitFor(add, "开户行不能为空");
        type(add, R.id.bank_name, "国贸支行");
        submitFor(add, "银行卡号不能为空");
        // Four digits fail the format check; the sixteen-digit number below passes.
        type(add, R.id.card_id, "1234");
        submitFor(add, "银行卡号有误");
        assertFalse(add.isFinishing());
        type(add, R.id.card_id, "6217000011112222");
        view(add, R.id.right_layout).performClick();
        returnTo(withdraw, add);

        waitFor(() -> view(withdraw, R.id.manage_bank_card).getVisibility() == View.VISIBLE);
        view(withdraw, R.id.manage_bank_card).performClick();
        AddOrUpdateBankCardActivity change = cardForm(withdraw, 2);
        assertEquals("修改银行卡", text(change, R.id.title));
        assertTrue(text(change, R.id.tips).startsWith("提现将在3个工作日内到账"));
        // The change form fills in the stored fields, with the card number masked to its last four
        // digits.
        assertEquals("张三|中国银行|国贸支行|**** **** **** 2222", text(change, R.id.name) + "|" + text(change, R.id.bank_id)
                + "|" + text(change, R.id.bank_name) + "|" + text(change, R.id.card_id));
        // Only the branch changes. The masked number left in the field must not replace the stored
        // one.
        type(change, R.id.bank_name, "建外支行");
        view(change, R.id.right_layout).performClick();
        returnTo(withdraw, change);
        JSONObject card = call("c=bank&m=get_bank_card_info", "token", token).getJSONObject("info");
        // Bank wheel index 2 is stored as bank_id 3, and the card number is kept in full.
        assertEquals("3|建外支行|6217000011112222", card.getString("bank_id") + "|" + card.getString("bank_name") + "|" + card.getString("card_id"));
    }

    @Test
    public void feedbackAsksForTheTypeAndTheTextBeforeSending() throws Exception {
        Support.login("13900090701");
        int before = Support.backend().questions().size();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Neither a type nor any text.
        assertEquals("请填写完整信息", submitFeedback(feedback));
        type(feedback, R.id.my_advice, "希望增加夜间配送");
        // Text, but no type.
        assertEquals("请填写完整信息", submitFeedback(feedback));
        type(feedback, R.id.my_advice, "");
        chooseType(feedback, 2);
        assertEquals("支付问题", text(feedback, R.id.question_type_detail));
        // A type, but no text.
        assertEquals("请填写完整信息", submitFeedback(feedback));
        // None of these three attempts reached the backend.
        assertEquals(before, Support.backend().questions().size());

        // Options not loaded (no network): the type dialog offers nothing to choose.
        OkHttpClientManager.setIsNetConnected(false);
        try {
            FeedBackActivity offline = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // With nothing loaded the wheel has no items, so the type stays empty.
            chooseType(offline, 0);
            assertEquals("", text(offline, R.id.question_type_detail));
            type(offline, R.id.my_advice, "希望增加夜间配送");
            assertEquals("请填写完整信息", submitFeedback(offline));
        } finally {
            OkHttpClientManager.setIsNetConnected(true);
        }
    }

    // ---- helpers ----

    /** Logs a mobile in through the backend only (the app's stored login is left alone); returns its token. */
    private static String token(String mobile, String... extensionCode) throws Exception {
        // The invite code, when one is given, goes with the login as extension_code.
        call("c=user&m=send_sms", "mobile", mobile);
        String code = Support.backend().lastCode(mobile);
        JSONObject a = extensionCode.length > 0
                ? call("c=user&m=user_login", "mobile", mobile, "code", code, "client_type", "1", "extension_code", extensionCode[0])
                : call("c=user&m=user_login", "mobile", mobile, "code", code, "client_type", "1");
        return a.getString("token");
    }

    /** The user applies to deliver, with the four identity photos (member/add_courier). */
    private static void becomeCourier(String token, String mobile) throws Exception {
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
        String[] kv = {"token", token, "name", "王师傅", "identity", "110101199001011234", "mobile", mobile,
                "urgent_name", "王太太", "urgent_mobile", "13911112222"};
        // kv holds key and value pairs, read two at a time.
        for (int i = 0; i < kv.length; i += 2) form.addFormDataPart(kv[i], kv[i + 1]);
        // Four three-byte bodies fill img1 to img4 as JPEG parts.
        for (int i = 1; i <= 4; i++)
            form.addFormDataPart("img" + i, "id" + i + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        Request request = new Request.Builder().url("http://api.courier.example/?c=member&m=add_courier").post(form.build()).build();
        JSONObject a = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        // The whole answer is the failure message.
        assertEquals(a.toString(), 1, a.getInt("status"));
    }

    /**
     * An order the sender creates (pickup tomorrow at noon, 0 km, 2 kg: price 10, tip 3) and the courier
     * grabs, is paid (the provider's notice), picked up and delivered with its safe code.
     */
    private static String deliveredOrder(String sender, String courier) throws Exception {
        // 86 400 000 ms is one day, so this is tomorrow's date followed by 12:00.
        String noon = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86_400_000L) + " 12:00";
        JSONObject made = call("c=express&m=create_express_order", "token", sender, "get_dateline", noon,
                "send_place", "北京市朝阳区望京街1号", "send_cityid", "1", "send_place_lng", "116.48", "send_place_lat", "39.98",
                "send_mobile", "13900000000", "send_name", "李四", "get_place", "北京市朝阳区建国路2号", "get_cityid", "1",
                "get_place_lng", "116.48", "get_place_lat", "39.98", "get_mobile", "13900000001", "get_name", "赵五",
                "goods_type", "1", "weight", "2", "traffic_mode", "1", "tip", "3");
        String id = made.getString("id");
        // Each step must return status 1: the grab, the payment notice and the pickup.
        check(call("c=express&m=rob_order", "token", courier, "id", id));
        check(call("c=notify&m=paid", "app_orderid", id));
        check(call("c=express&m=confirm_get_goods", "token", courier, "id", id));
        // The safe code is read as the sender, and the courier then gives it to confirm delivery.
        String safe = call("c=express&m=get_give_express_info", "token", sender, "id", id).getJSONObject("list").getString("safe_code");
        check(call("c=express&m=confirm_delivery", "token", courier, "id", id, "safe_code", safe));
        return id;
    }

    private static void check(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), 1, answer.getInt("status"));
    }

    /** The mobile logs in and n friends (mobile + 1, + 2, …) log in for the first time with its code; returns the code. */
    private static String invited(String mobile, int n) throws Exception {
        String code = call("c=home&m=index", "token", token(mobile)).getString("extension_code");
        // The friends are the next n mobiles: for 13900090301 and n of 11, they run from
        // 13900090302 to 13900090312.
        for (int i = 1; i <= n; i++) token(String.valueOf(Long.parseLong(mobile) + i), code);
        return code;
    }

    /** Taps the question type and picks the option at the index on the dialog's wheel. */
    private static void chooseType(Activity feedback, int index) {
        view(feedback, R.id.question_type).performClick();
        // The latest dialog is the type picker that the tap opened.
        Dialog types = ShadowDialog.getLatestDialog();
        ((WheelView) types.findViewById(R.id.my_wheelview)).setCurrentItem(index);
        types.findViewById(R.id.sure).performClick();
    }

    /** Taps submit on the card form and waits for the toast. */
    private static void submitFor(Activity form, String toast) {
        // Toasts are cleared first, so an earlier identical toast cannot end the wait.
        ShadowToast.reset();
        view(form, R.id.right_layout).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps feedBack_now and returns the message of the dialog it shows. */
    private static String submitFeedback(Activity feedback) {
        view(feedback, R.id.feedBack_now).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        String message = ((TextView) shown.findViewById(R.id.message)).getText().toString();
        // The dialog is closed with btn_ok, so the next submit gets a fresh one.
        shown.findViewById(R.id.btn_ok).performClick();
        return message;
    }

    /** Opens the main screen, waits for home/index, taps a drawer entry and starts the screen it opens. */
    private static <T extends Activity> T fromDrawer(int entry, Class<T> screen) {
        // No controller is kept, so the test never destroys this screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer entries are used only once home/index has loaded.
        waitFor(() -> BaseApp.getIndex() != null);
        view(main, entry).performClick();
        return next(main, screen);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pulls the screen's PullToRefreshScrollView up at its bottom (the next page). */
    private static void pullUp(Activity activity) {
        // From 400 to 100, so the finger moves up.
        pull(activity, 400, 100);
    }

    /** A finger drawn on the screen's PullToRefreshScrollView: up at its bottom, or down at its top (a reload). */
    private static void pull(Activity activity, float from, float to) {
        PullToRefreshScrollView scroll = view(activity, R.id.scroll_view);
        // The inner view is put at its bottom for an upward pull, where 100000 exceeds any height
        // and is clamped, or at its top for a downward one.
        scroll.getRefreshableView().scrollTo(0, from > to ? 100000 : 0);
        long t = SystemClock.uptimeMillis();
        // Down, move and up at x 10, 10 ms apart, form one finger stroke from from to to.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The card form that the withdraw page starts for the request code, with its bank list loaded. */
    private static AddOrUpdateBankCardActivity cardForm(WithdrawActivity withdraw, int code) throws Exception {
        Intent[] started = new Intent[1];
        // The intent is peeked first, so it is taken only once it is there.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivityForResult() != null);
        started[0] = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        assertEquals(AddOrUpdateBankCardActivity.class.getName(), started[0].getComponent().getClassName());
        // extra_code tells the add form (1) from the change form (2).
        assertEquals(code, started[0].getIntExtra("extra_code", 0));
        AddOrUpdateBankCardActivity form = Robolectric.buildActivity(AddOrUpdateBankCardActivity.class, started[0]).setup().get();
        // The private cardInfo field is read by reflection, and the wait lasts until it is
        // non-null.
        Field cardInfo = AddOrUpdateBankCardActivity.class.getDeclaredField("cardInfo");
        cardInfo.setAccessible(true);
        waitFor(() -> cardInfo.get(form) != null);
        return form;
    }

    /** Taps the bank field and picks the bank at the index in the picker. */
    private static void pickBank(Activity form, int index) {
        view(form, R.id.bank_id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // The first WheelView in the dialog, and the view whose text is 确定.
        find(root, WheelView.class).setCurrentItem(index);
        findText(root, "确定").performClick();
    }

    /** Waits for the form to finish and hands its result back to the withdraw page. */
    private static void returnTo(WithdrawActivity withdraw, Activity form) {
        waitFor(form::isFinishing);
        // The form's own intent serves as the request intent, together with its result code and
        // data.
        shadowOf(withdraw).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first in child order. The root itself is checked first, and the result is null
        // when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V hit = find(((ViewGroup) root).getChildAt(i), type);
                if (hit != null) return hit;
            }
        return null;
    }

    private static View findText(View root, String text) {
        // The whole text must match exactly. The search is depth-first, the first hit wins, and
        // the result is null when there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View hit = findText(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }
}
