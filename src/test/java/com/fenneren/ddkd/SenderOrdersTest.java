/*
 * Exercises the sender's side of the courier app under Robolectric: tests seed, move on and read
 * orders through direct HTTP calls to the backend, then drive the order list, detail, cancel, tip,
 * courier choice, payment, share, rating, photo and route screens and check what each one shows or
 * sends. Each screen is built with `build`. Loads that finish later are awaited with
 * `Support.waitFor`. Screens a click opens are read back through `started` or `startedForResult`,
 * and answers return to the caller with `receiveResult`, the way the platform would deliver them.
 * State shared across calls lives in `Support`, which holds the logged-in user and the recorded
 * forms in `Support.SENT`, and in the network flag of `OkHttpClientManager`, which some tests turn
 * off and back on.
 */
package com.fenneren.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.fenneren.ddkd.ui.AddGetGoodsPerson;
import com.fenneren.ddkd.ui.AddOrderRobActivity;
import com.fenneren.ddkd.ui.CancelOrderActivity;
import com.fenneren.ddkd.ui.EvalvateActivity;
import com.fenneren.ddkd.ui.InputExtensionCodeActivity;
import com.fenneren.ddkd.ui.LocationActivity;
import com.fenneren.ddkd.ui.MyOrderActivity;
import com.fenneren.ddkd.ui.NaviActivity;
import com.fenneren.ddkd.ui.OrderInfoActivity;
import com.fenneren.ddkd.ui.OrderPayActivity;
import com.fenneren.ddkd.ui.RobOrderActivity;
import com.fenneren.ddkd.ui.ShareOrderActivity;
import com.fenneren.ddkd.ui.ShowBigViewPagerActivity;
import com.fenneren.ddkd.widget.CustomSeekBar;
import com.fenneren.ddkd.widget.MyGridView;
import com.fenneren.ddkd.widget.MyViewPager;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.util.OkHttpClientManager;
import com.fentetia.pay.AliPayActivity;
import com.fentetia.pay.WxPayActivity;
import com.fentetia.util.TTSController;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Issue 6, the sender's orders: each job through the screens, orders moved on by a courier through the backend. */
@RunWith(RobolectricTestRunner.class)
public class SenderOrdersTest {
    /**
     * The two addresses every order gets from `order`. Tests look for them in rendered rows,
     * detail pages and rating pages.
     */
    private static final String SEND = "北京市朝阳区建国路88号现代城", GET = "北京市海淀区中关村大街27号";
    /** The form each route last got from the app, e.g. "express/cancel_express_order" -> "id=4&cancel_id=3&…". */
    @Before
    public void setUp() throws Exception {
        // Reset runs before record, so anything later read from `Support.SENT` was sent during the
        // current test. Each test also logs in its own mobile numbers, so no test sees another
        // test's orders.
        Support.reset();
        Support.record();
    }

    /**
     * Eleven orders fill one page of ten plus one more row on the next page. The list is expected
     * newest first, because row 0 shows the last order created.
     */
    @Test
    public void myOrdersShowsEachOrderPagesAndOpensOne() throws Exception {
        String token = Support.login("13900000601");
        for (int i = 0; i < 10; i++) order(token);
        // The newest order's own data supplies the values its row must show, so the test does not
        // have to know the date format or the price the backend computes.
        JSONObject newest = info(token, order(token));
        MyOrderActivity list = build(MyOrderActivity.class, null);
        ListView rows = rows(list, 10);
        String row = Support.texts(rows.getChildAt(0));
        // The price is parsed to a float before `元` is appended, so a `pay_price` of "12.00" is
        // looked for as "12.0元". The two demand labels correspond to the default demand "1,2".
        for (String shown : new String[]{newest.getString("get_dateline"), SEND, GET, "保温箱", "轻拿轻放",
                Float.parseFloat(newest.getString("pay_price")) + "元", "待接单", "等待抢单"}) {
            assertTrue(row, row.contains(shown));
        }
        // Pulling up asks for the next page. The eleventh order then brings the list from 10 to 11
        // rows.
        pull(list, false);
        Support.waitFor(() -> rows.getChildCount() == 11);
        pull(list, false);
        // With all eleven orders shown, a further page request only raises a toast, and the row
        // count stays at 11.
        Support.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        OkHttpClientManager.setIsNetConnected(false);
        pull(list, true);   // the reload fails (no network): the pull ends, so the list can be pulled again
        OkHttpClientManager.setIsNetConnected(true);
        // The failed offline reload leaves the list empty. The row count is checked only after the
        // network flag is back on, which shows the empty state came from the earlier pull.
        Support.waitFor(() -> rows.getChildCount() == 0);
        // A twelfth order is created after the list emptied. The next reload must bring back a
        // first page of ten, with this order on top.
        String added = order(token);
        pull(list, true);
        Support.waitFor(() -> rows.getChildCount() == 10);
        rows.getChildAt(0).performClick();
        // Clicking a row opens the detail for that row's order id, passed as the `order_id` extra.
        assertEquals(added, started(list, OrderInfoActivity.class).getStringExtra("order_id"));
    }

    /**
     * Eight orders in eight states: two waiting (one of them with a courier's tip request), one
     * cancelled, and five moved on by a courier. Read newest first, they give the expected labels
     * and buttons.
     */
    @Test
    public void rowLabelsAndButtonsFollowTheStatus() throws Exception {
        String token = Support.login("13900000602"), courier = courier("13900000603");
        order(token);
        String asked = order(token), cancelled = order(token);
        String[] moved = {order(token), order(token), order(token), order(token), order(token)};
        ok(Support.call("c=express&m=add_order_rob", "token", courier, "id", asked, "courier_tip", "5"));
        ok(Support.call("c=express&m=cancel_express_order", "token", token, "id", cancelled, "cancel_id", "1"));
        // `Math.min(3 + i, 6)` gives statuses 3, 4, 5, 6 and 6. Only the last of these,
        // `moved[4]`, is then rated.
        for (int i = 0; i < 5; i++) advance(moved[i], token, courier, Math.min(3 + i, 6));
        ok(Support.call("c=evaluate&m=add_evaluate", "token", token, "order_id", moved[4], "level", "5"));
        MyOrderActivity list = build(MyOrderActivity.class, null);
        ListView rows = rows(list, 8);
        // The index runs newest first: row 0 is the rated `moved[4]` and row 7 is the first,
        // untouched order. Status 5 is labelled `配送中` and status 4 `待取货`.
        String[] labels = {"已完成", "已送达", "配送中", "待取货", "待支付", "已取消", "待接单", "待接单"};
        // `null` means the row's button is hidden. A delivered order that has not been rated
        // offers a rating. A waiting order shows the number of couriers who asked for a higher
        // tip, or, when none did, a prompt to wait.
        String[] buttons = {null, "请评价", null, null, null, null, "1名快递员申请加价", "等待抢单"};
        for (int i = 0; i < 8; i++) {
            assertEquals(labels[i], label(rows, i));
            TextView button = rows.getChildAt(i).findViewById(R.id.rob_order_txt);
            assertEquals(buttons[i], button.getVisibility() == View.VISIBLE ? button.getText().toString() : null);
        }
        // Row 7 has no tip request, so its button only raises a toast and opens nothing.
        rows.getChildAt(7).findViewById(R.id.rob_order_txt).performClick();
        assertEquals("暂时无人抢单", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Besides the defaults, the order carries a tip of 2 and a remark. The tip must appear as
     * "+2.0元", parsed as a float like the price.
     */
    @Test
    public void orderDetailShowsTheOrderForItsSender() throws Exception {
        String token = Support.login("13900000604");
        String id = order(token, "tip", "2", "remark", "易碎，请轻放");
        OrderInfoActivity detail = detail(id);
        JSONObject info = info(token, id);
        String shown = Support.texts(detail.getWindow().getDecorView());
        // The goods-type and traffic-mode texts are the ones shown for the default codes
        // `goods_type` 1 and `traffic_mode` 1.
        for (String field : new String[]{"取消订单", info.getString("price") + "元", "+2.0元", info.getString("get_dateline"),
                SEND, "张三", "13911112222", GET, "李四", "13933334444", "文件", "电动车", "易碎，请轻放"}) {
            assertTrue(field + " in " + shown, shown.contains(field));
        }
        // The weight field shows the raw `weight` value "3" from the form, with no unit.
        assertEquals("3", text(detail, R.id.orderinfo_item_vaule_zl));
        // For a waiting order the bottom button bar is hidden, and the `phone` view stays visible.
        // `addATipWhileWaitingUpToTheMax` shows it opening the tip screen.
        assertEquals(View.GONE, Support.view(detail, R.id.btn_linear).getVisibility());
        assertEquals(View.VISIBLE, Support.view(detail, R.id.phone).getVisibility());
    }

    /**
     * Covers the window between opening the detail and receiving its data: buttons that need the
     * order must not start anything, and closing the screen early must not break the late answer.
     */
    @Test
    public void detailBeforeItsAnswer() throws Exception {
        Intent intent = new Intent().putExtra("order_id", order(Support.login("13900000627")));
        synchronized (Support.backend()) {   // the answer waits until the lock is let go
            ActivityController<OrderInfoActivity> screen = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup();
            for (int button : new int[]{R.id.btn_position, R.id.phone}) {
                Support.view(screen.get(), button).performClick();
                // Both buttons depend on the loaded order. Before the answer arrives each one only
                // toasts a data error.
                assertEquals("数据错误！", ShadowToast.getTextOfLatestToast());
            }
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
            screen.pause().stop().destroy();   // left before the answer: it comes to no screen
        }
        // Once the lock is released, the held-back answer arrives while the test is still running.
        // It reaches a destroyed screen, and any failure it causes shows up in this test.
        Thread.sleep(300);
        Support.waitFor(() -> true);
    }

    /**
     * The sender sees six orders, one cancelled and five at statuses 3 to 6, the last of them
     * rated. Then the courier who grabbed one views it.
     */
    @Test
    public void detailButtonsFollowStatusAndViewer() throws Exception {
        String token = Support.login("13900000605"), courier = courier("13900000606");
        String[] ids = {order(token), order(token), order(token), order(token), order(token), order(token)};
        ok(Support.call("c=express&m=cancel_express_order", "token", token, "id", ids[0], "cancel_id", "1"));
        // `Math.min(2 + i, 6)` for i = 1 to 5 gives statuses 3, 4, 5, 6 and 6, which with the
        // cancelled `ids[0]` matches the rows of `sender`.
        for (int i = 1; i < 6; i++) advance(ids[i], token, courier, Math.min(2 + i, 6));
        ok(Support.call("c=evaluate&m=add_evaluate", "token", token, "order_id", ids[5], "level", "4"));
        // status 2, 3, 4, 5, 6, 6 rated: top-bar text, left and right button (null: the buttons are hidden)
        String[][] sender = {{"已取消", null, null}, {"取消订单", "添加收货人", "支付订单"}, {"", "添加收货人", "等待取货"},
                {"", "添加收货人", "配送中"}, {"", "添加收货人", "评价服务"}, {"已完成", null, null}};
        for (int i = 0; i < 6; i++) {
            OrderInfoActivity detail = detail(ids[i]);
            TopBar top = Support.view(detail, R.id.activity_orderinfo_topbar);
            boolean buttons = Support.view(detail, R.id.btn_linear).getVisibility() == View.VISIBLE;
            assertEquals(Arrays.asList(sender[i]), Arrays.asList(top.getRightText().getText().toString(),
                    buttons ? text(detail, R.id.lift_btn) : null, buttons ? text(detail, R.id.right_btn) : null));
            // The safe-code block shows from `ids[2]` on, that is from status 4 (paid) onward. It
            // is hidden for cancelled and unpaid orders.
            assertEquals(i >= 2, Support.view(detail, R.id.safe_code_layout).getVisibility() == View.VISIBLE);
            detail.finish();
        }
        // Logging in the courier's number makes the app act as that courier. `detail` passes the
        // new `BaseApp.getUid()`, so the screen is shown as the courier sees it.
        Support.login("13900000606");
        OrderInfoActivity asCourier = detail(ids[1]);
        String shown = Support.texts(asCourier.getWindow().getDecorView());
        // The delivery distance runs from send place to get place. The pickup distance runs from
        // the courier's reported position, set in `courier`, to the send place.
        assertTrue(shown, shown.contains("配送距离\n14.8km") && shown.contains("取货距离\n6.9km"));
        assertEquals(View.GONE, Support.view(asCourier, R.id.lift_btn).getVisibility());
        // To the courier, an unpaid order offers pickup only, and the safe-code text stays empty.
        assertEquals(Arrays.asList("确认取货", ""), Arrays.asList(text(asCourier, R.id.right_btn), text(asCourier, R.id.activity_orderinfo_aqm)));
        Support.view(asCourier, R.id.right_btn).performClick();
        // Pickup is refused while the order is unpaid. A toast asks the courier to have the sender
        // pay.
        assertEquals("请联系寄件人先支付配送费", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Cancels through the screens, from list row to detail to cancel screen, and checks both the
     * form sent and the list's own refresh after the result comes back.
     */
    @Test
    public void cancelSendsTheChosenReasonAndTheListShowsIt() throws Exception {
        String token = Support.login("13900000607");
        String id = order(token);
        MyOrderActivity list = build(MyOrderActivity.class, null);
        ListView rows = rows(list, 1);
        rows.getChildAt(0).performClick();
        // The detail is built from the intent the row click started, so it carries the same extras
        // the list passes.
        OrderInfoActivity detail = build(OrderInfoActivity.class, started(list, OrderInfoActivity.class));
        TopBar top = Support.view(detail, R.id.activity_orderinfo_topbar);
        // The cancel action sits in the top bar's right text. The click waits until that text
        // appears, because the detail fills it only after the order loads.
        Support.waitFor(() -> "取消订单".equals(top.getRightText().getText().toString()));
        top.getRightLayout().performClick();
        // The cancel screen is started for a result. The same `request` intent is used for both
        // cancel screens built below.
        Intent request = startedForResult(detail, CancelOrderActivity.class);
        OkHttpClientManager.setIsNetConnected(false);   // no reasons loaded: submit sends nothing
        try {
            // Without the reasons list no reason can be chosen, so submitting must not finish the
            // screen.
            CancelOrderActivity offline = build(CancelOrderActivity.class, request);
            Support.waitFor(() -> true);
            right(offline);
            assertFalse(offline.isFinishing());
        } finally {
            OkHttpClientManager.setIsNetConnected(true);
        }
        // A second cancel screen is built from the same request, now with the network on, so the
        // reasons can load.
        CancelOrderActivity cancel = build(CancelOrderActivity.class, request);
        ListView reasons = Support.view(cancel, R.id.insurance_list);
        Support.waitFor(() -> reasons.getChildCount() == 4);
        Support.view(cancel, R.id.dail_service).performClick();
        assertEquals("tel:400-800-1234", started(cancel, null).getDataString());
        // The reason at list position 2 goes out as `cancel_id=3`: the id sent is the position
        // plus one for this reason list.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        right(cancel);
        Support.waitFor(cancel::isFinishing);
        // `Support.SENT` holds the last form sent for each route, so this checks the exact field
        // the app submitted.
        assertTrue(Support.SENT.get("express/cancel_express_order").contains("cancel_id=3"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The cancel screen's result code is passed back to the detail by hand. On that result the
        // detail closes itself.
        shadowOf(detail).receiveResult(request, shadowOf(cancel).getResultCode(), null);
        assertTrue(detail.isFinishing());
        // No pull is made here: the list updates its row to the cancelled label on its own.
        Support.waitFor(() -> "已取消".equals(label(rows, 0)));
        assertEquals("2", info(token, id).getString("status"));
    }

    /**
     * Adds a tip of 5 through the seek bar, then tries 50 more and must be refused by the cap on
     * the total tip.
     */
    @Test
    public void addATipWhileWaitingUpToTheMax() throws Exception {
        String token = Support.login("13900000610");
        String id = order(token);
        String total = info(token, id).getString("pay_price");
        OrderInfoActivity detail = detail(id);
        Support.view(detail, R.id.phone).performClick();
        Intent request = startedForResult(detail, AddOrderRobActivity.class);
        AddOrderRobActivity tip = build(AddOrderRobActivity.class, request);
        ((CustomSeekBar) Support.view(tip, R.id.price_seek_bar)).getSeekbar().setProgress(5);
        // The money shown is the order's total plus the seek-bar value, with two decimals. For
        // example, a `pay_price` of "12.00" with progress 5 shows "17.00元".
        assertEquals(String.format("%.2f元", Float.parseFloat(total) + 5), text(tip, R.id.money));
        right(tip);
        Support.waitFor(tip::isFinishing);
        assertEquals("加价成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).receiveResult(request, shadowOf(tip).getResultCode(), null);
        // After the tip screen's result, the detail reloads and shows the new tip as a float,
        // "+5.0元".
        Support.waitFor(() -> "+5.0元".equals(text(detail, R.id.activity_orderinfo_tip)));
        Support.view(detail, R.id.phone).performClick();
        AddOrderRobActivity more = build(AddOrderRobActivity.class, startedForResult(detail, AddOrderRobActivity.class));
        ((CustomSeekBar) Support.view(more, R.id.price_seek_bar)).getSeekbar().setProgress(50);
        // With 5 already added, 50 more would pass the 50 limit. The backend refuses it, and the
        // toast reports both the limit and the amount already added.
        right(more);
        // The refusal leaves the tip screen open, and the stored tip stays at 5.
        Support.waitFor(() -> "小费最多50元，已加5元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(more.isFinishing());
        assertEquals("5", info(token, id).getString("tip"));
    }

    /**
     * Two couriers ask for tips of 6 and 8. The sender picks the second one, and that courier's
     * asked tip becomes the order's tip.
     */
    @Test
    public void chooseACourierWhoAskedForMore() throws Exception {
        String token = Support.login("13900000611"), first = courier("13900000612"), second = courier("13900000613");
        String id = order(token);
        ok(Support.call("c=express&m=add_order_rob", "token", first, "id", id, "courier_tip", "6"));
        ok(Support.call("c=express&m=add_order_rob", "token", second, "id", id, "courier_tip", "8"));
        ok(Support.call("c=member&m=update_member_info", "token", first, "gender", "3"));   // 女
        ok(Support.call("c=member&m=update_member_info", "token", second, "gender", "1"));  // 保密
        MyOrderActivity list = build(MyOrderActivity.class, null);
        ListView rows = rows(list, 1);
        rows.getChildAt(0).findViewById(R.id.rob_order_txt).performClick();
        // The row button opens the list of couriers who asked, in the order they asked: the first
        // courier is row 0.
        RobOrderActivity offers = Support.next(list, RobOrderActivity.class);
        ListView couriers = Support.view(offers, R.id.order_list_view);
        Support.waitFor(() -> couriers.getChildCount() == 2);
        // A courier with no ratings and no finished orders shows 0.0 stars and 0 orders, next to
        // the asked tip and both addresses.
        String row = Support.texts(couriers.getChildAt(1));
        for (String shown : new String[]{"8元", "0.0星", "0单", SEND, GET}) assertTrue(row, row.contains(shown));
        // Gender 3 gets the `girl` image. The drawable is set after loading, which is why the test
        // waits for it.
        ImageView girl = couriers.getChildAt(0).findViewById(R.id.deliver_sex);
        Support.waitFor(() -> girl.getDrawable() != null);
        // Robolectric records the resource id each bitmap was decoded from. That record proves the
        // icon is `R.mipmap.girl`.
        assertEquals(R.mipmap.girl, shadowOf(((BitmapDrawable) girl.getDrawable()).getBitmap()).getCreatedFromResId());
        // Gender 1 gets no gender icon at all.
        assertNull(((ImageView) couriers.getChildAt(1).findViewById(R.id.deliver_sex)).getDrawable());
        couriers.getChildAt(1).findViewById(R.id.start_deliver).performClick();
        Support.waitFor(offers::isFinishing);
        assertEquals("已选择快递员，请支付", ShadowToast.getTextOfLatestToast());
        OrderInfoActivity detail = build(OrderInfoActivity.class, started(offers, OrderInfoActivity.class));
        // The detail opened after the choice shows the chosen courier's 8 as the tip, and it now
        // asks for payment.
        Support.waitFor(() -> "+8.0元".equals(text(detail, R.id.activity_orderinfo_tip)));
        assertEquals("支付订单", text(detail, R.id.right_btn));
        Support.waitFor(() -> "待支付".equals(label(rows, 0)));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rob_order_txt).getVisibility());
        // The backend stores the chosen courier's mobile as `rob_mobile`.
        assertEquals("13900000613", info(token, id).getString("rob_mobile"));
    }

    /**
     * Runs both payment screens against the test environment's payment activities. The Alipay
     * route ends cancelled, the WeChat route ends in an error, and the order stays at status 3.
     */
    @Test
    public void payThroughTheStandInsLeavesTheOrderUnpaid() throws Exception {
        String token = Support.login("13900000614");
        String id = order(token);
        advance(id, token, courier("13900000615"), 3);
        OrderInfoActivity detail = detail(id);
        // A second detail is opened before paying. The pay intent from the first detail must still
        // carry the first order's id.
        detail(order(token));   // another order's detail, opened meanwhile
        Support.view(detail, R.id.right_btn).performClick();
        Intent request = startedForResult(detail, OrderPayActivity.class);
        // The payment screen gets the order id as `order_id`, and it shows the order's `pay_price`
        // exactly as the backend returns it.
        assertEquals(id, request.getStringExtra("order_id"));
        OrderPayActivity pay = build(OrderPayActivity.class, request);
        assertEquals(info(token, id).getString("pay_price"), text(pay, R.id.activity_orderpay_money));
        Support.view(pay, R.id.ali_pay_layout).performClick();
        Support.view(pay, R.id.confirm_pay).performClick();
        Intent ali = startedForResult(pay, AliPayActivity.class);
        // The signed order string handed to the Alipay screen names this order as `out_trade_no`.
        assertTrue(ali.getStringExtra("orderInfo").contains("out_trade_no=\"" + id + "\""));
        AliPayActivity alipay = build(AliPayActivity.class, ali);
        Support.waitFor(alipay::isFinishing);
        // Result code 0 (`RESULT_CANCELED`) from the Alipay screen still closes the payment
        // screen.
        assertEquals(0, shadowOf(alipay).getResultCode());
        shadowOf(pay).receiveResult(ali, 0, null);
        assertTrue(pay.isFinishing());

        // Building the payment screen again from the same request starts a fresh payment attempt.
        OrderPayActivity again = build(OrderPayActivity.class, request);
        Support.view(again, R.id.weixin_pay_layout).performClick();
        Support.view(again, R.id.confirm_pay).performClick();
        Intent wx = startedForResult(again, WxPayActivity.class);
        // The WeChat screen receives the fixed `package` value "Sign=WXPay" among its extras.
        assertEquals("Sign=WXPay", wx.getStringExtra("package"));
        WxPayActivity wechat = build(WxPayActivity.class, wx);
        // With no WeChat app on the device, the WeChat screen sets result 1 (`RESULT_FIRST_USER`)
        // and shows a toast.
        assertEquals(1, shadowOf(wechat).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("没有安装微信"));
        shadowOf(again).receiveResult(wx, 1, null);
        // On result 1 the payment screen stays open with its confirm button enabled, so the
        // payment can be tried again.
        assertFalse(again.isFinishing());
        assertTrue(Support.view(again, R.id.confirm_pay).isEnabled());
        assertEquals("3", info(token, id).getString("status"));
    }

    /** The Alipay SDK as a provider answering with the given status (in this test only; the stand-in stays unpaid). */
    @Implements(PayTask.class)
    public static class AnsweringAlipay {
        /**
         * Set by the test before each `AliPayActivity` is built, and read back in `pay`. Being
         * static, it carries from one iteration to the next until it is overwritten.
         */
        static String status;

        /**
         * Replaces `PayTask.pay` with a fixed reply built around `status`. For example, "9000"
         * gives `resultStatus={9000};result={};memo={}`.
         */
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={" + status + "};result={};memo={}";
        }
    }

    /**
     * With `AnsweringAlipay` as the `PayTask` shadow, each of the three status values maps to a
     * result code. The last attempt is also confirmed through the backend's payment notice.
     */
    @Test
    @Config(shadows = AnsweringAlipay.class)
    public void payResultCodesAndThePaidNotice() throws Exception {
        String token = Support.login("13900000616");
        String id = order(token);
        advance(id, token, courier("13900000617"), 3);
        ListView rows = rows(build(MyOrderActivity.class, null), 1);
        OrderInfoActivity detail = detail(id);
        Support.view(detail, R.id.right_btn).performClick();
        Intent request = startedForResult(detail, OrderPayActivity.class);
        // Status "4000" should give result code 0, "8000" code 1, and "9000" code -1
        // (`RESULT_OK`), as the check after the loop spells out.
        String[] answers = {"4000", "8000", "9000"};
        int[] codes = new int[3];
        for (int i = 0; i < 3; i++) {
            OrderPayActivity pay = build(OrderPayActivity.class, request);
            Support.view(pay, R.id.ali_pay_layout).performClick();
            Support.view(pay, R.id.confirm_pay).performClick();
            Intent ali = startedForResult(pay, AliPayActivity.class);
            // The status is set before the Alipay screen is built, because the screen calls `pay`
            // as it starts.
            AnsweringAlipay.status = answers[i];
            AliPayActivity alipay = build(AliPayActivity.class, ali);
            Support.waitFor(alipay::isFinishing);
            codes[i] = shadowOf(alipay).getResultCode();
            if (i == 2) ok(Support.call("c=notify&m=paid", "app_orderid", id));   // the provider's server
            shadowOf(pay).receiveResult(ali, codes[i], null);
            assertTrue(pay.isFinishing());
            // Only the successful third attempt closes the detail as well. After the first two,
            // the detail stays open.
            assertEquals(i == 2, detail.isFinishing());
        }
        // Result codes collected in attempt order: `RESULT_CANCELED`, `RESULT_FIRST_USER`, then
        // `RESULT_OK`.
        assertEquals("[0, 1, -1]", Arrays.toString(codes));
        // The list built before the payments picks up the paid order by itself, and its row turns
        // to the pickup label.
        Support.waitFor(() -> "待取货".equals(label(rows, 0)));
    }

    /**
     * Each of the three share ways starts an outside intent that carries the order's `share_code`.
     * Sharing also makes the app report the consignee notice to the backend.
     */
    @Test
    public void shareThePickupCodeAndNoticeTheConsignee() throws Exception {
        String token = Support.login("13900000618");
        String id = order(token);
        advance(id, token, courier("13900000619"), 3);
        String code = info(token, id).getString("share_code");
        OrderInfoActivity detail = detail(id);
        // The ways are checked in this order: SMS, QQ, WeChat. Index 0 takes the SMS branch in the
        // checks below.
        int[] ways = {R.id.share_magess, R.id.share_qq, R.id.share_wx};
        for (int i = 0; i < 3; i++) {
            Support.view(detail, R.id.lift_btn).performClick();
            AddGetGoodsPerson sheet = Support.next(detail, AddGetGoodsPerson.class);
            Support.view(sheet, ways[i]).performClick();
            Intent share = started(sheet, null);
            assertTrue(sheet.isFinishing());
            // SMS puts the code directly in `sms_body`. The other two ways wrap a send intent in a
            // chooser, so the code sits in the inner intent's `EXTRA_TEXT`.
            assertEquals(code, i == 0 ? share.getStringExtra("sms_body")
                    : share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
            // SMS uses `ACTION_SENDTO`; the QQ and WeChat ways use `ACTION_CHOOSER`.
            assertEquals(i == 0 ? Intent.ACTION_SENDTO : Intent.ACTION_CHOOSER, share.getAction());
        }
        // The notice is sent without waiting for the share to finish, so the test waits until its
        // route shows up in `Support.SENT`.
        Support.waitFor(() -> Support.SENT.containsKey("express/notice_consignee"));
        assertTrue(Support.SENT.get("express/notice_consignee").contains("orderid=" + id));
    }

    /**
     * A second user adds someone else's order by its share code. The order then appears in that
     * user's shared list, which reloads like the order list.
     */
    @Test
    public void ordersSharedWithMeByTheirCode() throws Exception {
        // The sender logs in through the backend only, so the app stays free for the second user's
        // login below.
        String sender = token("13900000620");
        String id = order(sender);
        Support.login("13900000621");
        ShareOrderActivity list = build(ShareOrderActivity.class, null);
        // A new user has no shared orders, so the list shows its empty view.
        Support.waitFor(() -> Support.view(list, R.id.no_data).getVisibility() == View.VISIBLE);
        right(list);
        Intent request = startedForResult(list, InputExtensionCodeActivity.class);
        InputExtensionCodeActivity input = build(InputExtensionCodeActivity.class, request);
        // An unknown code is refused with a toast, and the input screen stays open.
        Support.type(input, R.id.input_share_code, "ZZZZ2222");
        right(input);
        Support.waitFor(() -> "分享码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(input.isFinishing());
        // The real share code, read from the sender's order, is accepted.
        Support.type(input, R.id.input_share_code, info(sender, id).getString("share_code"));
        right(input);
        Support.waitFor(input::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Passing the input screen's result back makes the shared list reload, and it now shows
        // the one order, still waiting.
        shadowOf(list).receiveResult(request, shadowOf(input).getResultCode(), null);
        ListView rows = rows(list, 1);
        assertEquals("待接单", label(rows, 0));
        OkHttpClientManager.setIsNetConnected(false);
        pull(list, true);   // the reload fails (no network): the pull ends, so the list can be pulled again
        OkHttpClientManager.setIsNetConnected(true);
        // As in the order list, a failed reload empties the rows, and the next successful pull
        // brings the order back.
        Support.waitFor(() -> rows.getChildCount() == 0);
        pull(list, true);
        rows(list, 1);
    }

    /**
     * Rates a delivered order from its list row. Checks the zero-star refusal, the level sent, the
     * row's update, and a refused second rating.
     */
    @Test
    public void rateADeliveredOrderOnce() throws Exception {
        String token = Support.login("13900000622");
        String id = order(token);
        advance(id, token, courier("13900000623"), 6);
        MyOrderActivity list = build(MyOrderActivity.class, null);
        ListView rows = rows(list, 1);
        rows.getChildAt(0).findViewById(R.id.rob_order_txt).performClick();
        // For a delivered order the row button opens the rating screen, started for a result.
        Intent request = startedForResult(list, EvalvateActivity.class);
        EvalvateActivity rate = build(EvalvateActivity.class, request);
        assertTrue(Support.texts(rate.getWindow().getDecorView()).contains(GET));
        right(rate);
        // Submitting with zero stars is stopped in the screen itself, so the toast is checked
        // without waiting.
        assertEquals("评分星级不能为0", ShadowToast.getTextOfLatestToast());
        ((RatingBar) Support.view(rate, R.id.rate_bar)).setRating(4);
        Support.type(rate, R.id.evaluate_content, "准时送达");
        right(rate);
        Support.waitFor(rate::isFinishing);
        assertEquals("评价成功，谢谢您的评价！", ShadowToast.getTextOfLatestToast());
        // The rating bar's float value is sent as is, so 4 stars go out as `level=4.0`.
        assertTrue(Support.SENT.get("evaluate/add_evaluate").contains("level=4.0"));
        Support.waitFor(() -> "已完成".equals(label(rows, 0)));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.rob_order_txt).getVisibility());
        // A second rating screen, built from the same request for the order already rated, is
        // refused by the backend.
        EvalvateActivity again = build(EvalvateActivity.class, request);
        ((RatingBar) Support.view(again, R.id.rate_bar)).setRating(1);
        right(again);
        // The refusal toast comes from the backend's answer, so the test waits for it.
        Support.waitFor(() -> "订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", info(token, id).getString("evaluate"));
    }

    @Test
    public void goodsPhotosPageByPage() throws Exception {
        // The order is created with three photos, uploaded as `img1` to `img3`.
        OrderInfoActivity detail = detail(order(3, Support.login("13900000624")));
        MyGridView grid = Support.view(detail, R.id.order_grid);
        assertEquals(View.VISIBLE, Support.view(detail, R.id.send_huowutupian).getVisibility());
        Support.waitFor(() -> grid.getChildCount() == 3);
        // The photo at grid position 1 opens the viewer. Its title shows the position plus one
        // over the count, here (2/3).
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShowBigViewPagerActivity photos = Support.next(detail, ShowBigViewPagerActivity.class);
        TopBar top = Support.view(photos, R.id.topbar);
        MyViewPager pager = Support.view(photos, R.id.my_view_pager);
        // The title follows the pager: moving to item 2 changes it to (3/3).
        assertEquals("图片(2/3)", ((TextView) top.findViewById(R.id.title)).getText().toString());
        Support.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        pager.setCurrentItem(2);
        assertEquals("图片(3/3)", ((TextView) top.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Status 4 (paid) makes the detail offer the route screen. The route runs first from the
     * courier's position to the send place, then to the get place, and navigation starts from the
     * phone's position and speaks its guidance.
     */
    @Test
    public void routeFromTheCourierAndNavigationWithSpokenGuidance() throws Exception {
        // These system properties give the phone's position as 39.930, 116.430, which later
        // becomes the navigation start point.
        System.setProperty("location.lat", "39.930");
        System.setProperty("location.lng", "116.430");
        String token = Support.login("13900000625");
        String id = order(token);
        advance(id, token, courier("13900000626"), 4);
        OrderInfoActivity detail = detail(id);
        Support.view(detail, R.id.btn_position).performClick();
        LocationActivity route = Support.next(detail, LocationActivity.class);
        AMapNavi navi = AMapNavi.getInstance(route);
        LatLng courier = new LatLng(39.950, 116.400), send = new LatLng(39.908, 116.460), get = new LatLng(39.983, 116.316);
        // The first route is the one ending at the send place. Its end latitude 39.908 tells it
        // apart from the get-place route.
        Support.waitFor(() -> navi.getNaviPath() != null && navi.getNaviPath().getEndPoint().getLatitude() == send.latitude);
        assertEquals("快递员到发货地路线", text(route, R.id.btn_to_send));
        assertRoute(navi.getNaviPath(), courier, send);
        // The map's private `markers` list is read by reflection. It holds two markers once the
        // first route is drawn.
        Object map = ((MapView) Support.view(route, R.id.map)).getMap();
        // The second route button is pressed only after the first route's markers are on the map.
        Support.waitFor(() -> ((List<?>) field(map, map.getClass(), "markers")).size() == 2);
        Support.view(route, R.id.btn_to_receive).performClick();   // works once the first route is framed
        Support.waitFor(() -> navi.getNaviPath().getEndPoint().getLatitude() == get.latitude);
        assertRoute(navi.getNaviPath(), courier, get);

        // GPS is turned on so that the top bar's right button starts navigation instead of
        // stopping at the provider check.
        shadowOf((LocationManager) route.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        right(route);
        Intent start = started(route, NaviActivity.class);
        // Navigation ends at the get place chosen last, and starts at the phone's position.
        assertEquals(get.latitude, start.<NaviLatLng>getParcelableExtra("endNaviPoint").getLatitude(), 1e-9);
        assertEquals(39.930, start.<NaviLatLng>getParcelableExtra("startNaviPoint").getLatitude(), 1e-9);   // the phone, as to the send place
        TextToSpeech tts = (TextToSpeech) field(TTSController.getInstance(route), TTSController.class, "tts");
        // `TTSController` keeps its `TextToSpeech` in a private field. The count taken before
        // navigation separates new speech from any spoken earlier.
        int spoken = shadowOf(tts).getSpokenTextList().size();
        build(NaviActivity.class, start);
        // Starting navigation speaks three texts. The first one opens with the start-of-navigation
        // phrase and the route's total.
        Support.waitFor(() -> shadowOf(tts).getSpokenTextList().size() == spoken + 3);
        assertTrue(shadowOf(tts).getSpokenTextList().get(spoken).startsWith("开始导航，全程"));
    }

    /**
     * The detail passes empty courier coordinates before the courier has reported a position. The
     * route screen must then report a coordinate error instead of drawing a route.
     */
    @Test
    public void routeWhileTheCourierHasSentNoPosition() {
        System.setProperty("location.lat", "39.930");
        System.setProperty("location.lng", "116.430");
        // Coordinates travel as strings, and `OPERATE_PERSON_TYPE` 0 marks the viewer.
        LocationActivity route = build(LocationActivity.class, new Intent().putExtra("send_place_lat", "39.908")
                .putExtra("send_place_lng", "116.460").putExtra("get_place_lat", "39.983").putExtra("get_place_lng", "116.316")
                .putExtra("OPERATE_PERSON_TYPE", 0).putExtra("courier_lat", "").putExtra("courier_lng", ""));   // as the detail passes it then
        // Parsing the empty courier coordinates fails, which raises the coordinate-error toast.
        // The route button text is set all the same.
        Support.waitFor(() -> "获取地图坐标错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("快递员到发货地路线", text(route, R.id.btn_to_send));
    }

    /**
     * Checks the start by latitude, the end by longitude, and the length to within 1 m of the
     * straight-line distance between the two points.
     */
    private static void assertRoute(AMapNaviPath path, LatLng from, LatLng to) {
        assertEquals(from.latitude, path.getStartPoint().getLatitude(), 1e-9);
        assertEquals(to.longitude, path.getEndPoint().getLongitude(), 1e-9);
        // `calculateLineDistance` returns metres, so a route that is a straight line matches
        // `getAllLength` to within the 1 m tolerance.
        assertEquals(AMapUtils.calculateLineDistance(from, to), path.getAllLength(), 1);
    }

    // ---- screens ----

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // `setup()` runs create, start, resume and visible, so views exist and first loads are
        // started when this returns. A null intent is used for screens that need no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the order's detail as a row of the list does and waits for it to load. */
    private static OrderInfoActivity detail(String id) {
        // The `uid` extra is the logged-in user, so the screen shows the order as seen by whoever
        // `Support.login` last logged in.
        OrderInfoActivity detail = build(OrderInfoActivity.class, new Intent().putExtra("order_id", id).putExtra("uid", BaseApp.getUid()));
        // The money text ends in `元` only once the order's data has arrived. Tests rely on this
        // wait before reading other fields.
        Support.waitFor(() -> text(detail, R.id.activity_orderinfo_money).endsWith("元"));
        return detail;
    }

    /** The list's rows, once there are that many. */
    private static ListView rows(Activity list, int count) {
        ListView rows = Support.view(list, R.id.my_list_view);
        // Waits for an exact row count, so a count that overshoots also keeps the wait going.
        Support.waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    private static String label(ListView rows, int row) {
        // Returns null for a row that does not exist yet, so `equals` checks inside `waitFor` stay
        // false instead of throwing while a list reloads.
        return row < rows.getChildCount() ? ((TextView) rows.getChildAt(row).findViewById(R.id.my_order_status)).getText().toString() : null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Presses the top bar's right-hand action on screens whose top bar uses `R.id.topbar`. The
     * detail screen's top bar has its own id and is handled directly.
     */
    private static void right(Activity screen) {
        ((TopBar) Support.view(screen, R.id.topbar)).getRightLayout().performClick();
    }

    /** Waits for the next screen started (expected null: not one of the app's), checks its class and returns its intent. */
    private static Intent started(Activity from, Class<?> expected) {
        // A one-slot array lets the lambda store the intent it found.
        Intent[] got = new Intent[1];
        // Each call takes the started intent off Robolectric's record, so the same intent is never
        // returned twice.
        Support.waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null);
        // `expected` null is used for intents the platform handles, such as the dial and share
        // intents, which name no app class to check.
        if (expected != null) assertEquals(expected.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    private static Intent startedForResult(Activity from, Class<?> expected) {
        Intent intent = started(from, expected);
        // Robolectric keeps the for-result starts in a record of their own. Taking the matching
        // entry off it too keeps that record in step for the next call.
        shadowOf(from).getNextStartedActivityForResult();
        return intent;
    }

    /** Pulls the list down (reload) or up (next page), as a finger does. */
    private static void pull(Activity list, boolean down) {
        PullToRefreshScrollView view = Support.view(list, R.id.my_scrollView);
        // Scrolls to the top for a pull down, or far past the end for a pull up. Each gesture then
        // begins at the edge where the pull library acts.
        view.getRefreshableView().scrollTo(0, down ? 0 : 100000);
        // A pull down moves the finger from y 100 to 400; a pull up moves it from 400 to 100.
        // Either way the move is 300 px.
        float from = down ? 100 : 400, to = down ? 400 : 100;
        // Down, move and up share one timestamp, so the gesture does not depend on timing.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /**
     * Reads a private field declared on `type`, which may be a superclass of `owner`.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // ---- the backend, called as the sender's app and a courier's app do ----

    private static String order(String token, String... more) throws Exception {
        // An order with no goods photos.
        return order(0, token, more);
    }

    /** Creates an order with that many goods photos; more key/value pairs replace the defaults. */
    private static String order(int photos, String token, String... more) throws Exception {
        // The defaults describe a complete order between `SEND` and `GET`. The coordinates match
        // the route tests, and `demand` "1,2" gives the two demand labels shown in list rows.
        List<String> kv = new ArrayList<>(Arrays.asList("token", token, "get_dateline", "0", "send_place", SEND, "send_cityid", "1",
                "send_place_lat", "39.908", "send_place_lng", "116.460", "send_name", "张三", "send_mobile", "13911112222",
                "get_place", GET, "get_cityid", "1", "get_place_lat", "39.983", "get_place_lng", "116.316", "get_name", "李四",
                "get_mobile", "13933334444", "goods_type", "1", "weight", "3", "traffic_mode", "1", "demand", "1,2"));
        // Extra pairs are appended after the defaults. An odd number of extra strings makes
        // `kv.get(i + 1)` throw.
        kv.addAll(Arrays.asList(more));
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
        // The list holds key, value, key, value..., so each step takes one pair.
        for (int i = 0; i < kv.size(); i += 2) form.addFormDataPart(kv.get(i), kv.get(i + 1));
        // Photos go out as file parts `img1` to `imgN`, each one a freshly made PNG.
        for (int i = 1; i <= photos; i++) form.addFormDataPart("img" + i, "goods" + i + ".png", png());
        return ok(post("c=express&m=create_express_order", form.build())).getString("id");
    }

    private static JSONObject info(String token, String id) throws Exception {
        // The order's fields come back under `list`, as the sender sees them.
        return ok(Support.call("c=express&m=get_give_express_info", "token", token, "id", id)).getJSONObject("list");
    }

    /** Moves an order waiting for a courier on to status 3 (grabbed), 4 (paid), 5 (picked up) or 6 (delivered). */
    private static void advance(String id, String sender, String courier, int to) throws Exception {
        // Every call to `advance` makes the courier grab the order, so even a `to` below 3 leaves
        // it at status 3.
        ok(Support.call("c=express&m=rob_order", "token", courier, "id", id));
        // Payment is confirmed by the notice route, with no user token, the way the payment
        // provider's server reports it.
        if (to >= 4) ok(Support.call("c=notify&m=paid", "app_orderid", id));
        if (to >= 5) ok(Support.call("c=express&m=confirm_get_goods", "token", courier, "id", id));
        if (to >= 6) {
            // Delivery needs the order's `safe_code`, which is read as the sender.
            ok(Support.call("c=express&m=confirm_delivery", "token", courier, "id", id, "safe_code", info(sender, id).getString("safe_code")));
        }
    }

    /** Logs the mobile in outside the app; its token. */
    private static String token(String mobile) throws Exception {
        // The backend stores a code for the mobile. `lastCode` reads that code back, so the login
        // needs no phone.
        Support.call("c=user&m=send_sms", "mobile", mobile);
        // The answer is not passed through `ok`, so a refused login shows up as a missing `token`
        // in the JSON.
        return Support.call("c=user&m=user_login", "mobile", mobile, "code", Support.backend().lastCode(mobile), "client_type", "1")
                .getString("token");
    }

    /** A new courier (four identity photos) who sent its position; its token. */
    private static String courier(String mobile) throws Exception {
        String token = token(mobile);
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("token", token)
                .addFormDataPart("name", "王师傅").addFormDataPart("identity", "110101199001011234").addFormDataPart("mobile", mobile)
                .addFormDataPart("urgent_name", "王妻").addFormDataPart("urgent_mobile", "13800009999");
        for (int i = 1; i <= 4; i++) form.addFormDataPart("img" + i, "id" + i + ".png", png());
        ok(post("c=member&m=add_courier", form.build()));
        // The courier reports 39.950, 116.400 as its position. This is the start of the courier
        // routes and of the pickup distance in the tests.
        ok(Support.call("c=home&m=index", "token", token, "lat", "39.950", "lng", "116.400"));
        return token;
    }

    private static RequestBody png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 40×30 RGB image as PNG through `ImageIO`, which is available because
        // Robolectric runs on the JVM.
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return RequestBody.create(MediaType.parse("image/png"), out.toByteArray());
    }

    private static JSONObject post(String cm, RequestBody body) throws Exception {
        // Sends a blocking multipart POST to the backend, outside the app, with the controller and
        // method in the query string.
        Request request = new Request.Builder().url("http://api.courier.example/?" + cm).post(body).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private static JSONObject ok(JSONObject answer) throws Exception {
        // A status of 1 means success. The whole answer is the failure message, and the answer is
        // returned for chaining.
        assertEquals(answer.toString(), 1, answer.getInt("status"));
        return answer;
    }
}
