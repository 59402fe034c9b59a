/*
 * Walks the courier's screens under Robolectric: applying to deliver, the nearby order list and
 * its filter, grabbing an order, asking for a higher fee, the deliveries list, and confirming
 * pickup and delivery. Senders, couriers, orders and payments are set up by calling the backend
 * directly over HTTP through token, courier, order and post, while the screen under test is driven
 * by clicks, typing and touch drags. When a screen starts another for a result, open builds the
 * started activity and records its request in requests; back later returns the finished activity's
 * result to its starter, so open must come first for any activity passed to back. here sets the
 * location system properties before a screen reads the position, and place calls it too, so the
 * phone's position moves while the filter is being filled in.
 */
package com.fenneren.ddkd;

import static com.fenneren.ddkd.Support.texts;
import static com.fenneren.ddkd.Support.view;
import static com.fenneren.ddkd.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneren.ddkd.fragment.TabItemFragment;
import com.fenneren.ddkd.ui.AddOrderRobActivity;
import com.fenneren.ddkd.ui.FilterActivity;
import com.fenneren.ddkd.ui.GetGoodsActivity;
import com.fenneren.ddkd.ui.LocationActivity;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.OrderInfoActivity;
import com.fenneren.ddkd.ui.PlatformDeclareActivity;
import com.fenneren.ddkd.ui.RequestToDeliverActivity;
import com.fenneren.ddkd.ui.RobOrderDialog;
import com.fenneren.ddkd.ui.SearchCityActivity;
import com.fenneren.ddkd.ui.SendListActivity;
import com.fenneren.ddkd.ui.ShowBigViewPagerActivity;
import com.fenneren.ddkd.widget.CustomSeekBar;
import com.fenneren.ddkd.widget.TopBar;
import com.fenneren.ddkd.widget.views.WheelView;
import com.fentetia.api.util.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The courier (issue 7): apply, nearby orders, filter, grab, ask for more, deliveries, pickup and delivery. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    /**
     * Maps each activity built by open to the request that started it; back looks up the original
     * intent here, so it only works for activities that came from open.
     */
    private final Map<Activity, IntentForResult> requests = new HashMap<>();

    @Before
    public void setUp() {
        // Runs first so each test starts from the backend state Support sets up.
        Support.reset();
        // screens a previous test left open would otherwise be refreshed through these
        MainActivity.mainActivity = null;
        TabItemFragment.tabItemFragment = null;
        SendListActivity.sendListActivity = null;
        // An empty Intent, so filter conditions chosen in an earlier test do not narrow this
        // test's order list.
        FilterActivity.resultIntent = new Intent();
    }

    /** Lets the answers still on their way arrive in this test. */
    @After
    public void settle() throws Exception {
        // Leaves 300 ms for answers still in flight before waitFor runs with a condition that is
        // already true.
        Thread.sleep(300);
        waitFor(() -> true);
    }

    @Test
    public void applyToDeliver() throws Exception {
        Support.login("13900000701");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The index must be loaded before tapping, since the apply entry reacts to it.
        waitFor(() -> BaseApp.getIndex() != null);
        view(main, R.id.recruit_deliver_layout).performClick();
        RequestToDeliverActivity apply = Support.next(main, RequestToDeliverActivity.class);
        view(apply, R.id.confirm_agree_text).performClick();
        PlatformDeclareActivity rules = Support.next(apply, PlatformDeclareActivity.class);
        // The rules text arrives asynchronously, so the test waits until it shows.
        waitFor(() -> texts(rules.getWindow().getDecorView()).contains("实名认证"));
        TopBar bar = view(apply, R.id.topbar);
        view(apply, R.id.is_agree).performClick();
        // Ticking the agreement is what shows the submit button in the top bar.
        assertEquals(View.VISIBLE, bar.getRightLayout().getVisibility());

        // the screen's own checks, in order
        bar.getRightLayout().performClick();
        // With every field empty, the name is the first check to fail.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        Support.type(apply, R.id.user_name, "张三");
        Support.type(apply, R.id.user_id, "110101199003074514");
        Support.type(apply, R.id.user_phone, "13900000701");
        Support.type(apply, R.id.urgent_contacts, "李四");
        Support.type(apply, R.id.urgent_phone, "13900000702");
        bar.getRightLayout().performClick();
        // With all text fields filled, the next check to fail is the first photo.
        assertEquals("上半身正面照不能为空", ShadowToast.getTextOfLatestToast());

        // One file per slot; each slot tap starts the picker, and pick selects the file by name.
        File[] photos = pictures("id_a", "id_b", "id_c", "id_d");
        int[] slots = {R.id.add_img1, R.id.add_img2, R.id.add_img3, R.id.add_img4};
        for (int i = 0; i < 4; i++) {
            view(apply, slots[i]).performClick();
            pick(apply, photos[i].getName());
        }
        bar.getRightLayout().performClick();
        // Submitting uploads first, so the test waits until the success dialog with its button is
        // the newest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.register_success) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(texts(success.getWindow().getDecorView()).contains("申请已提交"));
        success.findViewById(R.id.register_success).performClick();
        assertTrue(apply.isFinishing());
        // The index is refreshed after the application, and the courier flag turns to "1".
        waitFor(() -> "1".equals(BaseApp.getIndex().getIs_courier()));
        // After the dialog, the main screen has switched to tab 1, the order tab.
        assertEquals(1, main.tabLayout.getSelectedTabPosition());

        // opened again: the stored identity, its photos served back and enlarged
        RequestToDeliverActivity again = Robolectric.buildActivity(RequestToDeliverActivity.class).setup().get();
        // A screen opened anew loads the stored identity asynchronously; the test waits for the ID
        // number to show.
        waitFor(() -> "110101199003074514".equals(text(again, R.id.user_id)));
        assertEquals("李四", text(again, R.id.urgent_contacts));
        // A stored application is shown read-only, so the name field is disabled.
        assertFalse(view(again, R.id.user_name).isEnabled());
        view(again, R.id.img3).performClick();
        Intent big = shadowOf(again).getNextStartedActivity();
        ArrayList<String> pics = big.getStringArrayListExtra("pics");
        assertEquals(4, pics.size());
        // The third photo, served back at head_url plus its stored name, has exactly the bytes
        // written for photos[2].
        assertTrue(Arrays.equals(Files.readAllBytes(photos[2].toPath()), get(big.getStringExtra("head_url") + pics.get(2))));
        ShowBigViewPagerActivity pager = Robolectric.buildActivity(ShowBigViewPagerActivity.class, big).setup().get();
        // "3/4" confirms that tapping img3 opened the pager at the third of four pictures.
        assertTrue(texts(pager.getWindow().getDecorView()).contains("图片(3/4)"));
    }

    @Test
    public void nearbyOrders() throws Exception {
        String sender = token("13900000711");
        // Twelve orders whose send places step 0.001° north; at about 111 m per 0.001° of
        // latitude, the second is shown as 0.1 km away. Demand "1,2" yields the two labels 保温箱 and
        // 轻拿轻放 checked below.
        for (int i = 0; i < 12; i++) order(sender, "沪单" + i, 31.230 + i * 0.001, 121.470, 31.250, 121.500, "demand", "1,2");
        courier("13900000712");
        // The phone sits on order 0's send place, so the first row reads 0.0 km.
        here(31.230, 121.470);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).select();
        ListView list = view(main, R.id.order_list_view);
        PullToRefreshScrollView scroll = view(main, R.id.order_scroll_view);
        waitFor(() -> list.getChildCount() >= 10);
        drag(scroll, 100, 400);   // pulled down: the first list may have come before the first position sent
        waitFor(() -> texts(list).startsWith("距我0.0公里"));
        // The first page holds exactly 10 of the 12 orders.
        assertEquals(10, list.getChildCount());
        String first = texts(list.getChildAt(0));
        // The fee is 12元 with a tip of 0, shown both as the total and as fee plus tip.
        for (String s : new String[]{"沪单0发货点", "沪单0收货点", "12元", "12元配送费 + 0元加价", "保温箱", "轻拿轻放"}) {
            assertTrue(first, first.contains(s));
        }
        assertTrue(texts(list.getChildAt(1)).startsWith("距我0.1公里"));

        // Scrolled to the bottom and dragged upward, which loads the next page, so all 12 appear.
        scroll.getRefreshableView().scrollTo(0, 100000);
        drag(scroll, 400, 100);
        waitFor(() -> list.getChildCount() > 10);
        for (int i = 0; i < 12; i++) assertTrue(texts(list).contains("沪单" + i + "发货点"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), open.getComponent().getClassName());
        // The nearby list marks what it opens with extra_send_list, which grabIntent copies.
        assertEquals("extra_send_list", open.getStringExtra("extra_send_list"));
        // The order_id passed on belongs to order 0, confirmed through the sender's own view of
        // it.
        assertEquals("沪单0发货点", info(sender, open.getStringExtra("order_id")).getString("send_place"));
    }

    @Test
    public void nonCourierGetsTheApplyPanel() throws Exception {
        Support.login("13900000721");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).select();
        // A non-courier sees the apply panel in place of the order scroll view.
        View panel = view(main, R.id.layout_nopermission), scroll = view(main, R.id.order_scroll_view);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scroll.getVisibility());
        assertTrue(texts(panel).contains("您还不是快递员，申请通过后即可抢单"));
        panel.findViewById(R.id.btn_apply_courier).performClick();
        assertEquals(RequestToDeliverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // once a courier, the same tab lists the orders
        courier("13900000721");
        drag(scroll, 100, 400);
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, scroll.getVisibility());
    }

    @Test
    public void filter() throws Exception {
        String sender = token("13900000731");
        double[] s = {30.660, 104.060}, g = {30.600, 104.100};
        // Orders A to E differ from A in one field each: B has its places swapped, C weighs 10
        // (over the 5 typed below), D has goods_type 3, and E has traffic_mode 2. Only A meets
        // every condition.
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
        // E is the last order created, so its row showing means the list has loaded.
        waitFor(() -> texts(list).contains("蓉E发货点"));

        ((TopBar) view(main, R.id.topbar)).getRightLayout().performClick();
        FilterActivity filter = open(main, FilterActivity.class);
        // place moves the phone to the given point before searching, so the first place found is
        // near it.
        place(filter, R.id.send_address, "春熙路", s);
        place(filter, R.id.get_address, "高新区", g);
        Support.type(filter, R.id.goods_weight, "5");
        view(filter, R.id.select_goods_type).performClick();
        // Wheel item 1 is the goods type shown again as 食品 when the filter is reopened.
        wheel(1);
        view(filter, R.id.select_traffic_info).performClick();
        wheel(0);
        assertTrue(text(filter, R.id.send_address).endsWith("春熙路"));
        view(filter, R.id.ok).performClick();
        back(main, filter);
        // Exactly one row is left, and it is not E.
        waitFor(() -> list.getChildCount() == 1 && !texts(list).contains("蓉E"));
        assertTrue(texts(list), texts(list).startsWith("距我0.0公里\n") && texts(list).contains("蓉A发货点"));

        // cleared, the list has them all again
        ((TopBar) view(main, R.id.topbar)).getRightLayout().performClick();
        filter = open(main, FilterActivity.class);
        // The filter screen reopens with the goods type chosen earlier.
        assertEquals("食品", text(filter, R.id.select_goods_type));
        view(filter, R.id.clear_filter_condition).performClick();
        // Clearing asks for confirmation first; its ok button empties the conditions, as the empty
        // send address shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("", text(filter, R.id.send_address));
        view(filter, R.id.ok).performClick();
        back(main, filter);
        // With no conditions, all five orders return.
        waitFor(() -> list.getChildCount() >= 5);
        for (String n : new String[]{"蓉A", "蓉B", "蓉C", "蓉D", "蓉E"}) assertTrue(texts(list).contains(n + "发货点"));
    }

    @Test
    public void grab() throws Exception {
        String sender = token("13900000741");
        // The remark and one picture are set on the order, so the detail screen shows the remark
        // and its grid holds one item.
        String id = order(sender, "京抢", 39.98, 116.48, 40.0, 116.5, "remark", "易碎品", "photos", "1");
        // Reports the courier at 39.97,116.48. The pickup distance to the send place is then 0.01°
        // of latitude, about 1.1 km. The delivery distance from 39.98,116.48 to 40.0,116.5 is
        // about 2.22 km north and 1.71 km east, which gives 2.8 km.
        Support.call("c=home&m=index", "token", courier("13900000742"), "lat", "39.97", "lng", "116.48");
        OrderInfoActivity screen = grabScreen(sender, id);
        // 取货距离: from the courier to the send place; 配送距离: from the send place to the receive place
        for (String s : new String[]{"京抢收货点", "10元", "文件", "3kg", "电动车", "易碎品", "配送距离\n2.8km", "取货距离\n1.1km"}) assertTrue(s, texts(screen.getWindow().getDecorView()).contains(s));

        GridView grid = view(screen, R.id.order_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowBigViewPagerActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(get(big.getStringExtra("head_url") + big.getStringArrayListExtra("pics").get(0)).length > 0);
        view(screen, R.id.btn_position).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), route.getComponent().getClassName());
        // The route screen gets the receive latitude as the string "40.0".
        assertEquals("40.0", route.getStringExtra("get_place_lat"));

        // grab, confirmed, then straight to the deliveries
        RobOrderDialog done = robOrder(screen);
        // After a successful grab, the dialog offers both grabbing again and delivering now.
        assertEquals(View.VISIBLE, done.findViewById(R.id.again_rob_layout).getVisibility());
        assertTrue(texts(done.getWindow().getDecorView()).contains("抢单成功！"));
        done.findViewById(R.id.now_send_express).performClick();
        back(screen, done);
        assertTrue(screen.isFinishing());
        assertEquals(SendListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Status "3" is the value after a grab, and rob_uid is the uid of the courier logged into
        // the app.
        assertEquals("3", info(sender, id).getString("status"));
        assertEquals(BaseApp.getUid(), info(sender, id).getString("rob_uid"));
    }

    @Test
    public void grabScreenBeforeItsAnswer() throws Exception {
        String sender = token("13900000743");
        Intent intent = grabIntent(sender, order(sender, "京未到", 39.98, 116.48, 40.0, 116.5));
        courier("13900000744");
        // Holding the backend's lock keeps the detail answer from arriving, so the screen runs
        // with no data yet.
        synchronized (Support.backend()) {   // the answer waits until the lock is let go
            ActivityController<OrderInfoActivity> screen = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup();
            view(screen.get(), R.id.btn_position).performClick();
            // With no data loaded, the position button only shows a toast and starts nothing.
            assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
            screen.pause().stop().destroy();   // left before the answer: it comes to no screen
        }
        // Called after the lock is released, so the late answer arrives here, after the screen is
        // destroyed, and does not leak into the next test.
        settle();
    }

    @Test
    public void grabDialogPerAnswer() throws Exception {
        String sender = token("13900000751"), other = courier("13900000753");
        String taken = order(sender, "京已抢", 39.98, 116.48, 40.0, 116.5);
        // Another courier grabs this order first, so it is already taken when opened.
        Support.call("c=express&m=rob_order", "token", other, "id", taken);
        String old = order(sender, "京过期", 39.98, 116.48, 40.0, 116.5, "get_dateline",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() - 48 * 3600_000L));
        String late = order(sender, "京晚到", 39.98, 116.48, 40.0, 116.5), free = order(sender, "京可抢", 39.98, 116.48, 40.0, 116.5);
        courier("13900000752");

        // taken (-3) or expired (-6) when opened: the dialog says it is gone, and 确定 closes the order
        for (String id : new String[]{taken, old}) {
            OrderInfoActivity screen = Robolectric.buildActivity(OrderInfoActivity.class, grabIntent(sender, id)).setup().get();
            RobOrderDialog gone = open(screen, RobOrderDialog.class);
            assertTrue(texts(gone.getWindow().getDecorView()).contains("订单已过期！"));
            assertEquals(View.GONE, gone.findViewById(R.id.again_rob_layout).getVisibility());
            gone.findViewById(R.id.confirm).performClick();
            back(screen, gone);
            assertTrue(screen.isFinishing());
        }

        // taken by another courier while shown: the backend's message, no dialog
        OrderInfoActivity screen = grabScreen(sender, late);
        // Taken by the other courier after the screen has loaded, so the screen still offers 抢单.
        Support.call("c=express&m=rob_order", "token", other, "id", late);
        view(screen, R.id.rob_order).performClick();
        // Confirms the grab; the backend's refusal shows as a toast and no dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // grabbed: 继续抢单 closes the order to grab another
        OrderInfoActivity next = grabScreen(sender, free);
        RobOrderDialog done = robOrder(next);
        // 继续抢单 finishes the order screen without starting another.
        done.findViewById(R.id.again_rob_order).performClick();
        back(next, done);
        assertTrue(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void askForMore() throws Exception {
        String sender = token("13900000761");
        String id = order(sender, "京加价", 39.98, 116.48, 40.0, 116.5);
        courier("13900000762");
        OrderInfoActivity screen = grabScreen(sender, id);
        view(screen, R.id.add_order_rob).performClick();
        AddOrderRobActivity ask = open(screen, AddOrderRobActivity.class);
        assertEquals("ADD", ask.getIntent().getStringExtra("type"));
        CustomSeekBar bar = view(ask, R.id.price_seek_bar);
        // The tip slider reaches 50 at most.
        assertEquals(50, bar.getMaxProgress());
        TopBar top = view(ask, R.id.topbar);
        top.getRightLayout().performClick();
        // A tip of 0 is refused before anything is sent.
        assertEquals("请加小费后再提交！", ShadowToast.getTextOfLatestToast());
        bar.getSeekbar().setProgress(8);
        // Progress 8 on the 10元 order's fee gives 10 + 8 = 18.00元.
        assertEquals("18.00元", text(ask, R.id.money));
        top.getRightLayout().performClick();
        waitFor(ask::isFinishing);
        assertEquals("申请加价成功", ShadowToast.getTextOfLatestToast());
        back(screen, ask);

        // The sender's list of offers holds one entry, carrying the tip and the courier's uid.
        JSONObject offer = Support.call("c=express&m=rob_order_list", "token", sender, "order_id", id).getJSONArray("list").getJSONObject(0);
        assertEquals("8", offer.getString("courier_tip"));
        assertEquals(BaseApp.getUid(), offer.getString("uid"));
    }

    @Test
    public void myDeliveries() throws Exception {
        String sender = token("13900000771"), me = courier("13900000772");
        // Order i is grabbed, paid when i ≥ 1, picked up when i ≥ 2 and delivered when i = 3. That
        // leaves 京送0 unpaid, 1 waiting for pickup, 2 being delivered and 3 delivered.
        for (int i = 0; i < 4; i++) {
            String id = order(sender, "京送" + i, 39.98, 116.48, 40.0, 116.5);
            Support.call("c=express&m=rob_order", "token", me, "id", id);
            if (i > 0) Support.call("c=notify&m=paid", "app_orderid", id);
            if (i > 1) Support.call("c=express&m=confirm_get_goods", "token", me, "id", id);
            // Delivery needs the order's safe code, which only the sender's view of it shows.
            if (i > 2) Support.call("c=express&m=confirm_delivery", "token", me, "id", id, "safe_code", info(sender, id).getString("safe_code"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> BaseApp.getIndex() != null);
        view(main, R.id.deliver_order_layout).performClick();
        SendListActivity list = Support.next(main, SendListActivity.class);
        View rows = view(list, R.id.my_list_view);
        waitFor(() -> texts(rows).contains("京送0发货点"));
        OkHttpClientManager.setIsNetConnected(false);
        drag(view(list, R.id.my_scrollView), 100, 400);   // the reload fails (no network): the pull ends, so it can be pulled again
        OkHttpClientManager.setIsNetConnected(true);
        // The failed reload leaves the list empty.
        waitFor(() -> texts(rows).isEmpty());
        drag(view(list, R.id.my_scrollView), 100, 400);
        waitFor(() -> texts(rows).contains("京送0发货点"));
        String[] labels = {"已送达", "配送中", "待取货", "待支付"};
        // Rows run from 京送3 down to 京送0, with labels 已送达, 配送中, 待取货 and 待支付 matching the states set
        // up above.
        for (int i = 0; i < 4; i++) assertTrue(texts(rows), texts(rows).contains(labels[i] + "\n发：\n京送" + (3 - i) + "发货点"));
    }

    @Test
    public void confirmPickupAndDelivery() throws Exception {
        String sender = token("13900000781"), me = courier("13900000782");
        String id = order(sender, "京取送", 39.98, 116.48, 40.0, 116.5);
        Support.call("c=express&m=rob_order", "token", me, "id", id);
        Support.call("c=notify&m=paid", "app_orderid", id);
        File[] photos = pictures("goods_a");

        // pickup: the order from the deliveries, 确认取货 with a photo
        SendListActivity deliveries = Robolectric.buildActivity(SendListActivity.class).setup().get();
        View rows = view(deliveries, R.id.my_list_view);
        waitFor(() -> texts(rows).contains("京取送发货点"));
        view(deliveries, R.id.detail_lin).performClick();
        OrderInfoActivity screen = Support.next(deliveries, OrderInfoActivity.class);
        GetGoodsActivity pickup = getGoods(screen, "确认取货");
        GridView grid = view(pickup, R.id.grid_view);
        grid.performItemClick(null, 0, 0);
        pick(pickup, photos[0].getName());
        // One picked photo brings the grid's count to 2.
        assertEquals(2, grid.getAdapter().getCount());
        ((TopBar) view(pickup, R.id.topbar)).getRightLayout().performClick();
        waitFor(pickup::isFinishing);
        back(screen, pickup);
        assertTrue(screen.isFinishing());
        // Status "5" follows pickup, with the one uploaded picture stored on the order.
        assertEquals("5", info(sender, id).getString("status"));
        assertEquals(1, info(sender, id).getJSONArray("img").length());
        waitFor(() -> texts(rows).contains("配送中"));

        // delivery: a wrong safe code is refused, the right one delivers
        view(deliveries, R.id.detail_lin).performClick();
        OrderInfoActivity again = Support.next(deliveries, OrderInfoActivity.class);
        GetGoodsActivity deliver = getGoods(again, "确认送达");
        String code = info(sender, id).getString("safe_code");
        // A code that is surely wrong: "111111" when the real one is "000000", otherwise "000000".
        Support.type(deliver, R.id.input_share_code_text, code.equals("000000") ? "111111" : "000000");
        submit(deliver, "安全码错误");
        Support.type(deliver, R.id.input_share_code_text, code);
        ((TopBar) view(deliver, R.id.topbar)).getRightLayout().performClick();
        waitFor(deliver::isFinishing);
        // Status "6" follows delivery.
        assertEquals("6", info(sender, id).getString("status"));
        back(again, deliver);
        waitFor(() -> texts(rows).contains("已送达"));
    }

    @Test
    public void deliveryScreenPerMode() throws Exception {
        // Each courier call logs that mobile into the app, so me, called last, is the app's user.
        String sender = token("13900000791"), other = courier("13900000793"), me = courier("13900000792");
        String unpaid = order(sender, "京未付", 39.98, 116.48, 40.0, 116.5), notMine = order(sender, "京他人", 39.98, 116.48, 40.0, 116.5);
        Support.call("c=express&m=rob_order", "token", me, "id", unpaid);
        Support.call("c=express&m=rob_order", "token", other, "id", notMine);
        Support.call("c=notify&m=paid", "app_orderid", notMine);

        // unpaid: the order screen stops the courier before the pickup screen
        OrderInfoActivity screen = Robolectric.buildActivity(OrderInfoActivity.class, new Intent()
                .putExtra("order_id", unpaid).putExtra("uid", BaseApp.getUid())).setup().get();
        TextView button = view(screen, R.id.right_btn);
        waitFor(() -> "确认取货".contentEquals(button.getText()));
        button.performClick();
        assertEquals("请联系寄件人先支付配送费", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // pickup mode: no safe code; the backend refuses an unpaid order and another courier's
        GetGoodsActivity pickup = goodsScreen(unpaid, "get_goods");
        assertEquals(View.GONE, view(pickup, R.id.input_share_code).getVisibility());
        assertTrue(texts(pickup.getWindow().getDecorView()).contains("拍照取货\n拍下货物后点击右上角提交，确认取货"));
        submit(pickup, "订单尚未支付，请等待寄件人付款");
        submit(goodsScreen(notMine, "get_goods"), "您不是该订单的快递员");

        // delivery mode: the safe code is asked for, and only a picked-up order can be delivered
        Support.call("c=notify&m=paid", "app_orderid", unpaid);
        GetGoodsActivity deliver = goodsScreen(unpaid, "confirm_send");
        assertEquals(View.VISIBLE, view(deliver, R.id.input_share_code).getVisibility());
        assertTrue(texts(deliver.getWindow().getDecorView()).contains("确认送达"));
        assertEquals(View.VISIBLE, view(deliver, R.id.confirm_send).getVisibility());
        submit(deliver, "安全码不能为空");
        Support.type(deliver, R.id.input_share_code_text, info(sender, unpaid).getString("safe_code"));
        // The order is paid but not picked up, so the right code is still refused and its status
        // stays "4".
        submit(deliver, "订单当前不能送达");
        assertEquals("4", info(sender, unpaid).getString("status"));
    }

    // ---- screens ----

    private static Intent grabIntent(String sender, String id) throws Exception {
        // Carries the order owner's uid and the same extra_send_list marker the nearby list sets.
        return new Intent().putExtra("order_id", id).putExtra("uid", info(sender, id).getString("uid"))
                .putExtra("extra_send_list", "extra_send_list");
    }

    /** The order as the nearby list opens it, once shown. */
    private static OrderInfoActivity grabScreen(String sender, String id) throws Exception {
        // The screen loads asynchronously; it is returned once the send place is on screen.
        OrderInfoActivity screen = Robolectric.buildActivity(OrderInfoActivity.class, grabIntent(sender, id)).setup().get();
        String place = info(sender, id).getString("send_place");
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(place));
        return screen;
    }

    /** 抢单, confirmed: the dialog it opens. */
    private RobOrderDialog robOrder(OrderInfoActivity screen) {
        // The tap opens a confirmation dialog; its ok button sends the grab.
        view(screen, R.id.rob_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        return open(screen, RobOrderDialog.class);
    }

    /** Waits for the courier's button on the order screen and opens GetGoodsActivity with it. */
    private GetGoodsActivity getGoods(OrderInfoActivity screen, String label) {
        TextView button = view(screen, R.id.right_btn);
        waitFor(() -> label.contentEquals(button.getText()));
        button.performClick();
        return open(screen, GetGoodsActivity.class);
    }

    /**
     * Builds the pickup or delivery screen directly; mode "get_goods" asks for pickup and
     * "confirm_send" for delivery.
     */
    private static GetGoodsActivity goodsScreen(String id, String mode) {
        return Robolectric.buildActivity(GetGoodsActivity.class, new Intent().putExtra("order_id", id).putExtra("get_goods", mode)).setup().get();
    }

    /** Taps 提交 and waits for the message; the screen stays. */
    private static void submit(GetGoodsActivity screen, String message) {
        ((TopBar) view(screen, R.id.topbar)).getRightLayout().performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    /** Waits for the activity to start one (the logs are stacks: the newest comes first) and starts it. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Polls until the activity has started something.
        waitFor(() -> shadowOf(from).getNextStartedActivity() != null);
        // The for-result log entry holds the intent together with its request code, which back
        // needs.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The started activity is built from the same intent, so its extras match what the starter
        // sent.
        T started = Robolectric.buildActivity(type, request.intent).setup().get();
        requests.put(started, request);
        return started;
    }

    /** Hands the finished screen's answer back to the one that started it. */
    private void back(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Fails with a NullPointerException if finished did not come from open, because requests
        // holds no entry for it.
        shadowOf(to).receiveResult(requests.get(finished).intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the picker the activity started and taps the named picture (and 完成 when it asks for more). */
    private void pick(Activity from, String name) {
        MultiImageSelectorActivity picker = open(from, MultiImageSelectorActivity.class);
        ListView list = picker.findViewById(android.R.id.list);
        int at = 0;
        while (!name.equals(list.getAdapter().getItem(at))) at++;
        list.performItemClick(null, at, at);
        // Still open after the tap means a multi-select picker, which needs its button1 to finish.
        if (!picker.isFinishing()) picker.findViewById(android.R.id.button1).performClick();
        back(from, picker);
    }

    /** Taps the address view and, in SearchCityActivity, the first place found for the name (the phone there). */
    private void place(Activity filter, int id, String name, double[] at) {
        // Sets the position before the search, so the results are near this point.
        here(at[0], at[1]);
        view(filter, id).performClick();
        SearchCityActivity search = open(filter, SearchCityActivity.class);
        Support.type(search, R.id.activity_search_city_editWhere1, name);
        ListView found = view(search, R.id.activity_search_city_listview);
        waitFor(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        back(filter, search);
    }

    /** Turns the open picker's wheel to the item and taps 确定. */
    private static void wheel(int item) {
        // The wheel picker is the newest dialog.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) all(root, WheelView.class).get(0)).setCurrentItem(item);
        // Every TextView that reads 确定 gets tapped.
        for (View t : all(root, TextView.class)) if ("确定".contentEquals(((TextView) t).getText())) t.performClick();
    }

    /**
     * Collects views of the type depth-first: the root first, then each child's subtree in order.
     */
    private static List<View> all(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(root);
        // The loop condition also checks for a ViewGroup, so a leaf view adds no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** A finger drawn down or up the view (the pull-to-refresh stand-in's gestures). */
    private static void drag(View v, float from, float to) {
        // Three events at x = 50 within 20 ms. With from below to, the drag pulls down to refresh;
        // with from above to, it pulls up to load more.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Puts the phone there (the location stand-in). */
    private static void here(double lat, double lng) {
        // The string form of the double, for example "31.23" for 31.230.
        System.setProperty("location.lat", "" + lat);
        System.setProperty("location.lng", "" + lng);
    }

    /** Writes small picture files into the phone's Pictures folder, where the picker finds them. */
    private static File[] pictures(String... names) throws Exception {
        // The public Pictures folder on the phone's external storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File[] files = new File[names.length];
        // Each file holds its own name's bytes, so the files differ and their contents can be
        // compared later.
        for (int i = 0; i < names.length; i++) Files.write((files[i] = new File(dir, names[i] + ".png")).toPath(), names[i].getBytes());
        return files;
    }

    // ---- set-up through the backend ----

    /** A user's token, logged in through the backend without touching the app's login. */
    private static String token(String mobile) throws Exception {
        // Asks the backend to send a code, then logs in with the code it recorded for this mobile,
        // client type "1".
        Support.call("c=user&m=send_sms", "mobile", mobile);
        return Support.call("c=user&m=user_login", "mobile", mobile, "code", Support.backend().lastCode(mobile),
                "client_type", "1").getString("token");
    }

    /** Logs the mobile into the app and makes it a courier through the backend. */
    private static String courier(String mobile) throws Exception {
        // This also logs the app in, so the mobile of the last courier call is the app's current
        // user.
        String token = Support.login(mobile);
        // The courier application with four pictures, img1 to img4, as the apply screen sends.
        post("c=member&m=add_courier", 4, "token", token, "name", "王五", "identity", "110101199003074514", "mobile", mobile,
                "urgent_name", "赵六", "urgent_mobile", "13900000799");
        return token;
    }

    /**
     * A sender's order from one place to another, picked up tomorrow at noon (no night fee whenever the test runs);
     * more fields replace the defaults ("photos": how many).
     */
    private static String order(String token, String name, double sLat, double sLng, double gLat, double gLng, String... more) throws Exception {
        // Now plus 86,400,000 ms, one day, formatted as a date with 12:00 appended.
        String noon = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86_400_000L) + " 12:00";
        List<String> kv = new ArrayList<>(Arrays.asList("token", token, "get_dateline", noon, "send_place", name + "发货点",
                "send_cityid", "1", "send_place_lat", "" + sLat, "send_place_lng", "" + sLng, "send_mobile", "13900000700",
                "get_place", name + "收货点", "get_cityid", "1", "get_place_lat", "" + gLat, "get_place_lng", "" + gLng,
                "get_mobile", "13900000798", "goods_type", "1", "weight", "3", "traffic_mode", "1", "demand", "", "remark", "", "photos", "0"));
        // Each override replaces the value that follows its key, so the key must be one of the
        // defaults above.
        for (int i = 0; i < more.length; i += 2) kv.set(kv.indexOf(more[i]) + 1, more[i + 1]);
        // "photos" is the last pair: its value is taken as the picture count, then its key is
        // removed, so it is not sent as a field. For example "photos","1" sends one img1.
        int photos = Integer.parseInt(kv.remove(kv.size() - 1));
        kv.remove(kv.size() - 1);
        // Returns the id of the new order.
        return post("c=express&m=create_express_order", photos, kv.toArray(new String[0])).getString("id");
    }

    /** A multipart request with the fields and that many small pictures img1..imgN; it must succeed. */
    private static JSONObject post(String cm, int photos, String... kv) throws Exception {
        Support.backend();
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < kv.length; i += 2) form.addFormDataPart(kv[i], kv[i + 1]);
        // Pictures are named img1 to imgN, each 3 bytes.
        for (int i = 1; i <= photos; i++) form.addFormDataPart("img" + i, "p.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        Request request = new Request.Builder().url("http://api.courier.example/?" + cm).post(form.build()).build();
        JSONObject answer = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        // Any status other than 1 fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 1, answer.getInt("status"));
        return answer;
    }

    private static JSONObject info(String token, String id) throws Exception {
        // The order's fields sit in the answer's "list" object.
        return Support.call("c=express&m=get_give_express_info", "token", token, "id", id).getJSONObject("list");
    }

    private static byte[] get(String url) throws Exception {
        // A plain GET returning the raw body bytes, used to compare served pictures.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
