package com.fenneren.ddkd;

import static com.fenneren.ddkd.Support.texts;
import static com.fenneren.ddkd.Support.view;
import static com.fenneren.ddkd.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneren.ddkd.ui.FilterActivity;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.OrderInfoActivity;
import com.fenneren.ddkd.ui.SearchCityActivity;
import com.fenneren.ddkd.ui.PlatformDeclareActivity;
import com.fenneren.ddkd.ui.RequestToDeliverActivity;
import com.fenneren.ddkd.ui.ShowBigViewPagerActivity;
import com.fenneren.ddkd.widget.TopBar;
import com.fenneren.ddkd.widget.views.WheelView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The courier's jobs (issue 7): apply, nearby orders, filter, grab, ask for more, deliveries, pickup and delivery. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {

    @Before
    public void setUp() {
        Support.reset();
    }

    @Test
    public void applyToDeliver() throws Exception {
        Support.login("13900000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> BaseApp.getIndex() != null);
        view(main, R.id.recruit_deliver_layout).performClick();
        RequestToDeliverActivity apply = Support.next(main, RequestToDeliverActivity.class);

        // the rules page, then the agree box shows the submit button
        view(apply, R.id.confirm_agree_text).performClick();
        PlatformDeclareActivity rules = Support.next(apply, PlatformDeclareActivity.class);
        waitFor(() -> texts(rules.getWindow().getDecorView()).contains("实名认证"));
        TopBar bar = view(apply, R.id.topbar);
        view(apply, R.id.is_agree).performClick();
        assertEquals(View.VISIBLE, bar.getRightLayout().getVisibility());

        // the screen's own checks, in order
        bar.getRightLayout().performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Support.type(apply, R.id.user_name, "张三");
        Support.type(apply, R.id.user_id, "110101199003074514");
        Support.type(apply, R.id.user_phone, "13900000701");
        Support.type(apply, R.id.urgent_contacts, "李四");
        Support.type(apply, R.id.urgent_phone, "13900000702");
        bar.getRightLayout().performClick();
        assertEquals("上半身正面照不能为空", ShadowToast.getTextOfLatestToast());

        // four photos through the picker
        File[] photos = pictures("id_a", "id_b", "id_c", "id_d");
        int[] slots = {R.id.add_img1, R.id.add_img2, R.id.add_img3, R.id.add_img4};
        for (int i = 0; i < 4; i++) {
            view(apply, slots[i]).performClick();
            pick(apply, photos[i].getName());
        }
        bar.getRightLayout().performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.register_success) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(texts(success.getWindow().getDecorView()).contains("申请已提交"));
        success.findViewById(R.id.register_success).performClick();
        assertTrue(apply.isFinishing());
        waitFor(() -> "1".equals(BaseApp.getIndex().getIs_courier()));
        assertEquals(1, main.tabLayout.getSelectedTabPosition());

        // opened again: the stored identity and its photos, enlarged
        RequestToDeliverActivity again = Robolectric.buildActivity(RequestToDeliverActivity.class).setup().get();
        waitFor(() -> "110101199003074514".equals(((TextView) view(again, R.id.user_id)).getText().toString()));
        assertEquals("李四", ((TextView) view(again, R.id.urgent_contacts)).getText().toString());
        assertFalse(view(again, R.id.user_name).isEnabled());
        view(again, R.id.img3).performClick();
        Intent big = shadowOf(again).getNextStartedActivity();
        assertEquals(ShowBigViewPagerActivity.class.getName(), big.getComponent().getClassName());
        ArrayList<String> pics = big.getStringArrayListExtra("pics");
        assertEquals(4, pics.size());
        byte[] served = get(big.getStringExtra("head_url") + pics.get(2));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photos[2].toPath()), served));
        ShowBigViewPagerActivity pager = Robolectric.buildActivity(ShowBigViewPagerActivity.class, big).setup().get();
        assertTrue(texts(pager.getWindow().getDecorView()).contains("图片(3/4)"));
    }

    @Test
    public void nearbyOrders() throws Exception {
        String sender = token("13900000711");
        for (int i = 0; i < 12; i++) order(sender, "沪单" + i, 31.230 + i * 0.001, 121.470, 31.250, 121.500, "demand", "1,2");
        courier("13900000712");
        here(31.230, 121.470);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).select();
        ListView list = view(main, R.id.order_list_view);
        waitFor(() -> list.getChildCount() >= 10);
        pullDown(view(main, R.id.order_scroll_view));   // the first list may beat the first position sent
        waitFor(() -> texts(list).startsWith("距我0.0公里"));
        assertEquals(10, list.getChildCount());
        String first = texts(list.getChildAt(0));
        for (String s : new String[]{"沪单0发货点", "沪单0收货点", "12元", "12元配送费 + 0元加价", "保温箱", "轻拿轻放"}) {
            assertTrue(first, first.contains(s));
        }
        assertTrue(texts(list.getChildAt(1)).startsWith("距我0.1公里"));

        // pulling up brings the next page
        ((android.widget.ScrollView) ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) view(main, R.id.order_scroll_view))
                .getRefreshableView()).scrollTo(0, 100000);
        pullUp(view(main, R.id.order_scroll_view));
        waitFor(() -> list.getChildCount() > 10);
        for (int i = 0; i < 12; i++) assertTrue(texts(list).contains("沪单" + i + "发货点"));

        // a row opens the order for grabbing
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("extra_send_list", open.getStringExtra("extra_send_list"));
        assertEquals("沪单0发货点", info(sender, open.getStringExtra("order_id")).getString("send_place"));
    }

    @Test
    public void nonCourierGetsTheApplyPanel() throws Exception {
        Support.login("13900000721");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).select();
        View panel = view(main, R.id.layout_nopermission);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(main, R.id.order_scroll_view).getVisibility());
        assertTrue(texts(panel).contains("您还不是快递员，申请通过后即可抢单"));
        panel.findViewById(R.id.btn_apply_courier).performClick();
        assertEquals(RequestToDeliverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // once a courier, the same tab lists the orders
        courier("13900000721");
        pullDown(view(main, R.id.order_scroll_view));
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(main, R.id.order_scroll_view).getVisibility());
    }

    @Test
    public void filter() throws Exception {
        FilterActivity.resultIntent = new Intent();
        String sender = token("13900000731");
        double[] s = {30.660, 104.060}, g = {30.600, 104.100};
        order(sender, "蓉A", s[0], s[1], g[0], g[1], "goods_type", "2");
        order(sender, "蓉B", g[0], g[1], s[0], s[1], "goods_type", "2");
        order(sender, "蓉C", s[0], s[1], g[0], g[1], "goods_type", "2", "weight", "10");
        order(sender, "蓉D", s[0], s[1], g[0], g[1], "goods_type", "3");
        order(sender, "蓉E", s[0], s[1], g[0], g[1], "goods_type", "2", "traffic_mode", "2");
        courier("13900000732");
        here(30.650, 104.070);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).select();
        ListView list = view(main, R.id.order_list_view);
        waitFor(() -> texts(list).contains("蓉E发货点"));

        FilterActivity filter = filterScreen(main);
        place(filter, R.id.send_address, "春熙路", s);
        place(filter, R.id.get_address, "高新区", g);
        Support.type(filter, R.id.goods_weight, "5");
        view(filter, R.id.select_goods_type).performClick();
        wheel(1);
        view(filter, R.id.select_traffic_info).performClick();
        wheel(0);
        assertEquals("春熙路", ((TextView) view(filter, R.id.send_address)).getText().toString());
        view(filter, R.id.ok).performClick();
        back(main, filter);
        waitFor(() -> !texts(list).contains("蓉E"));
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).startsWith("距我0.0公里\n"));
        assertTrue(texts(list), texts(list).contains("蓉A发货点"));

        // cleared, the list has them all again
        filter = filterScreen(main);
        assertEquals("食品", ((TextView) view(filter, R.id.select_goods_type)).getText().toString());
        view(filter, R.id.clear_filter_condition).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("", ((TextView) view(filter, R.id.send_address)).getText().toString());
        view(filter, R.id.ok).performClick();
        back(main, filter);
        waitFor(() -> list.getChildCount() >= 5);
        for (String n : new String[]{"蓉A", "蓉B", "蓉C", "蓉D", "蓉E"}) assertTrue(texts(list).contains(n + "发货点"));
    }

    // ---- helpers ----

    /** A user's token, logged in through the backend without touching the app's login. */
    private static String token(String mobile) throws Exception {
        Support.call("c=user&m=send_sms", "mobile", mobile);
        return Support.call("c=user&m=user_login", "mobile", mobile, "code", Support.backend().lastCode(mobile),
                "client_type", "1").getString("token");
    }

    /** Logs the mobile into the app and makes it a courier through the backend. */
    private static String courier(String mobile) throws Exception {
        String token = Support.login(mobile);
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
        String[] kv = {"token", token, "name", "王五", "identity", "110101199003074514", "mobile", mobile,
                "urgent_name", "赵六", "urgent_mobile", "13900000799"};
        for (int i = 0; i < kv.length; i += 2) form.addFormDataPart(kv[i], kv[i + 1]);
        for (int i = 1; i <= 4; i++) form.addFormDataPart("img" + i, "id.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        Request request = new Request.Builder().url("http://api.courier.example/?c=member&m=add_courier").post(form.build()).build();
        assertEquals(1, new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getInt("status"));
        return token;
    }

    /** A sender's order through the backend, from one place to another; more fields replace the defaults. */
    private static String order(String token, String name, double sLat, double sLng, double gLat, double gLng, String... more) throws Exception {
        java.util.Map<String, String> f = new java.util.LinkedHashMap<>();
        String[] kv = {"token", token, "get_dateline", "0", "send_place", name + "发货点", "send_cityid", "1",
                "send_place_lat", "" + sLat, "send_place_lng", "" + sLng, "send_mobile", "13900000700", "get_place", name + "收货点",
                "get_cityid", "1", "get_place_lat", "" + gLat, "get_place_lng", "" + gLng, "get_mobile", "13900000798",
                "goods_type", "1", "weight", "3", "traffic_mode", "1"};
        for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
        for (int i = 0; i < more.length; i += 2) f.put(more[i], more[i + 1]);
        java.util.List<String> flat = new ArrayList<>();
        f.forEach((k, v) -> { flat.add(k); flat.add(v); });
        JSONObject answer = Support.call("c=express&m=create_express_order", flat.toArray(new String[0]));
        assertEquals(answer.toString(), 1, answer.getInt("status"));
        return answer.getString("id");
    }

    private static JSONObject info(String token, String id) throws Exception {
        return Support.call("c=express&m=get_give_express_info", "token", token, "id", id).getJSONObject("list");
    }

    /** Puts the phone there (the location stand-in). */
    private static void here(double lat, double lng) {
        System.setProperty("location.lat", "" + lat);
        System.setProperty("location.lng", "" + lng);
    }

    private static void pullDown(View outer) {
        drag(outer, 100, 400);
    }

    private static void pullUp(View outer) {
        drag(outer, 400, 100);
    }

    private static void drag(View v, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, from, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 50, to, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 50, to, 0));
    }

    private static FilterActivity filterScreen(MainActivity main) {
        ((TopBar) view(main, R.id.topbar)).getRightLayout().performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), request.intent.getComponent().getClassName());
        lastRequest = request;
        return Robolectric.buildActivity(FilterActivity.class, request.intent).setup().get();
    }

    private static org.robolectric.shadows.ShadowActivity.IntentForResult lastRequest;

    /** Hands the finished screen's answer back to the one that started it. */
    private static void back(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(lastRequest.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The place SearchCityActivity answers for the address view tapped. */
    private static void place(Activity filter, int id, String name, double[] at) {
        view(filter, id).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(SearchCityActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(filter).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("address", name)
                .putExtra("latitude", "" + at[0]).putExtra("longitude", "" + at[1]).putExtra("city_id", "7"));
    }

    /** Turns the open picker's wheel to the item and taps 确定. */
    private static void wheel(int item) {
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), WheelView.class).setCurrentItem(item);
        for (TextView t : all(picker.getWindow().getDecorView(), TextView.class)) {
            if ("确定".contentEquals(t.getText())) t.performClick();
        }
    }

    private static <V extends View> V find(View root, Class<V> type) {
        return all(root, type).get(0);
    }

    private static <V extends View> java.util.List<V> all(View root, Class<V> type) {
        java.util.List<V> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Writes small pictures into the phone's Pictures folder, where the picker finds them. */
    private static File[] pictures(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i] + ".png");
            Bitmap bitmap = Bitmap.createBitmap(16 + i, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (i * 0x3F3F3F));
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return files;
    }

    /** Runs the picker the activity started and taps the named picture; its answer goes back. */
    private static void pick(Activity from, String name) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        int at = 0;
        while (!name.equals(list.getAdapter().getItem(at))) at++;
        list.performItemClick(null, at, at);
        if (!picker.isFinishing()) picker.findViewById(android.R.id.button1).performClick();
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static byte[] get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
