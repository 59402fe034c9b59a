/*
 * Drives the main screen under Robolectric against a test backend: each test seeds users,
 * couriers, orders and photos through direct backend calls, logs a mobile in, builds MainActivity
 * and checks its views, the intents it starts and what the phone sent back. The phone's fix comes
 * from system properties set by place(), and main-looper time is advanced by hand with idle(), so
 * timers such as the news ticker and the position resend run when the test chooses. Push messages
 * are played as a broadcast carrying a JSON payload, and the tests check the banner, the refresh
 * broadcasts and the notification. Static screen references are cleared before each test, and the
 * screen is torn down after it.
 */
package com.fenneren.ddkd;

import static com.fenneren.ddkd.Support.backend;
import static com.fenneren.ddkd.Support.call;
import static com.fenneren.ddkd.Support.view;
import static com.fenneren.ddkd.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.fenneren.ddkd.fragment.GrabOrderFragment;
import com.fenneren.ddkd.fragment.IndexFragment;
import com.fenneren.ddkd.fragment.SenderOrderFragment;
import com.fenneren.ddkd.fragment.TabItemFragment;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.MyOrderActivity;
import com.fenneren.ddkd.ui.RequestToDeliverActivity;
import com.fenneren.ddkd.ui.RobOrderActivity;
import com.fenneren.ddkd.ui.SendListActivity;
import com.fenneren.ddkd.ui.SendOrderActivity;
import com.fenneren.ddkd.ui.ToastDialog;
import com.fenneren.ddkd.widget.TopBar;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The home tab, the drawer's header and marks, and the push messages (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class HomeAndPushTest {
    /**
     * The main screen of the running test. tearDown and marks() destroy it through this field, so
     * a test that destroys it itself sets the field to null to keep it from being destroyed twice.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Support.reset();
        // Screens a previous test left open would be refreshed by a push.
        RobOrderActivity.robOrderActivity = null;
        TabItemFragment.tabItemFragment = null;
        GrabOrderFragment.grabOrderFragment = null;
        SenderOrderFragment.senderOrderFragment = null;
    }

    @After
    public void tearDown() {
        // Null when the test never opened the screen or already closed it, as the rebuilt-map test
        // does.
        if (controller != null) {
            // The full pause, stop, destroy sequence runs the screen's own teardown before the
            // next test starts.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void homeTabShowsTheUserAndTheNewsAndLeadsOn() throws Exception {
        String courier = courier("13900000802");
        String sender = token("13900000801");
        String order = order(sender);
        // One courier makes one offer on the sender's order, which is why the offers line further
        // down reads a count of 1.
        call("c=express&m=add_order_rob", "token", courier, "id", order, "courier_tip", "5");
        // A 30 by 20 photo, so the width check below can tell the uploaded image apart: width()
        // gives -1 for anything that is not a bitmap.
        photo(sender, 30, 20);
        // The index answer is fetched here so that the expected recruit lines and news items come
        // from the same backend data the screen loads.
        JSONObject index = call("c=home&m=index", "token", sender);
        Support.login("13900000801");
        // Set before main(), so the first fix the screen gets is this place.
        place(39.98, 116.48);

        MainActivity main = main();
        // the phone's position goes to the backend at the first fix, the map is centred on it
        waitFor(() -> "116.48".equals(backend().sentByPhone("13900000801")[0]));
        assertEquals("39.98", backend().sentByPhone("13900000801")[1]);
        MapView map = view(main, R.id.map);
        // The screen centre, turned back into coordinates by the projection, must equal the fix to
        // within 1e-6 degrees.
        LatLng centre = map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2));
        assertEquals(39.98, centre.latitude, 1e-6);
        assertEquals(116.48, centre.longitude, 1e-6);
        // the photo, the offers count, the recruit lines
        ImageView photo = view(main, R.id.index_photo);
        // The photo arrives asynchronously, so the test polls until a bitmap 30 pixels wide is
        // set.
        waitFor(() -> width(photo.getDrawable()) == 30);
        assertEquals("(1名快递员申请加价)", text(main, R.id.grab_order_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_order_layout).getVisibility());
        assertEquals(index.getJSONArray("recruit").getString(0), text(main, R.id.message1));
        assertEquals(index.getJSONArray("recruit").getString(1), text(main, R.id.message2));
        // the news ticker steps every 5 s
        String first = index.getJSONArray("list").getString(0);
        // Seeing the first item lines the test up with the ticker. After that, 4900 ms of looper
        // time keeps the first item, and 100 ms more, 5000 ms in all, steps to the second.
        waitFor(() -> first.equals(text(main, R.id.broadcast_news)));
        idle(4900);
        assertEquals(first, text(main, R.id.broadcast_news));
        idle(100);
        assertEquals(index.getJSONArray("list").getString(1), text(main, R.id.broadcast_news));
        // to my location: the city first, a second later close in; the screen answers meanwhile
        main.findViewById(R.id.img_to_mylocation).performClick();
        // Right after the tap the view is wide: the top edge is more than 0.01 degrees north of
        // the centre. After idle(1000) that distance falls under 0.001, which means a closer zoom.
        assertTrue(span(map) > 0.01);
        idle(1000);
        assertTrue(span(map) < 0.001);

        // the send button opens the parcel screen with the phone's place
        Intent[] next = new Intent[1];
        // The click is retried on each pass until some activity has been started. The one-slot
        // array lets the lambda hand that intent out.
        waitFor(() -> {
            main.findViewById(R.id.img_to_sendorder).performClick();
            return (next[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        assertEquals(SendOrderActivity.class.getName(), next[0].getComponent().getClassName());
        // The extras carry the city and district, the street address, and the fix itself to within
        // 1e-9.
        assertEquals("北京市 朝阳区", next[0].getStringExtra("city_district"));
        assertTrue(next[0].getStringExtra("adress_detail").startsWith("北京市朝阳区"));
        assertEquals(39.98, next[0].getDoubleExtra("my_location_lat", 0), 1e-9);
        assertEquals(116.48, next[0].getDoubleExtra("my_location_lng", 0), 1e-9);
        // the my-orders shortcut and the banner
        main.findViewById(R.id.my_order_layout).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click is checked against
        // its own start.
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.layout_ads).performClick();
        assertEquals(RequestToDeliverActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFixShowsTheLocationFailureDialog() throws Exception {
        // There is no place() call here, so the screen never gets a fix.
        Support.login("13900000811");
        MainActivity main = main();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Support.texts(dialog).contains("定位失败"));
        // With no fix, no longitude reached the backend.
        assertEquals("", backend().sentByPhone("13900000811")[0]);
        // to my location with no fix: the camera stays where it is
        MapView map = view(main, R.id.map);
        Point middle = new Point(map.getWidth() / 2, map.getHeight() / 2);
        // The centre latitude is recorded before the tap, so it can be compared afterwards.
        double before = map.getMap().getProjection().fromScreenLocation(middle).latitude;
        main.findViewById(R.id.img_to_mylocation).performClick();
        // The wait lets any work the tap posted run before the centre is compared again.
        waitFor(() -> true);
        assertEquals(before, map.getMap().getProjection().fromScreenLocation(middle).latitude, 1e-9);
        // The dialog's OK button opens the system settings, started for a result.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void sendButtonWorksWhenTheMapsAddressLookupFails() throws Exception {
        Support.login("13900000812");
        place(39.98, 116.48);
        MainActivity main = main();
        waitFor(() -> "116.48".equals(backend().sentByPhone("13900000812")[0]));
        idle(1000);
        // the map moves, and the search service answers with no address, as without network
        IndexFragment.indexFragment.onCameraChange(null);
        IndexFragment.indexFragment.onRegeocodeSearched(null, 27);
        main.findViewById(R.id.img_to_sendorder).performClick();
        assertEquals(SendOrderActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aRebuiltHomeMapIsTheOneMovedAndAClosedHomeLetsGo() throws Exception {
        String mobile = "13900000813";
        Support.login(mobile);
        place(39.98, 116.48);
        MainActivity main = main();
        // lat() is NaN until something is sent, and NaN never equals 39.98, so this waits for the
        // first send.
        waitFor(() -> lat(mobile) == 39.98);
        // the home page's view taken down and built again, as a pager does with a page it keeps
        Fragment home = IndexFragment.indexFragment;
        // commitNow runs each transaction at once, so the view is torn down and rebuilt before the
        // map is looked up again.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // The map is looked up after the rebuild, so the camera check below is on the new MapView,
        // not on the detached one.
        MapView map = view(main, R.id.map);
        main.findViewById(R.id.img_to_mylocation).performClick();
        idle(1000);
        assertEquals(39.98, map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2)).latitude, 1e-6);
        // closed: no position is sent any more, the shared navigation lets it go
        controller.pause().stop().destroy();
        controller = null;
        place(39.99, 116.48);
        // roll_time seconds plus 100 ms of looper time covers one resend period. With the screen
        // gone, the new latitude 39.99 must not arrive.
        idle(BaseApp.getIndex().getRoll_time() * 1000L + 100);
        settle();
        assertEquals(39.98, lat(mobile), 1e-9);
        // The shared navigation instance keeps its listeners in a private list, read here by
        // reflection. The home fragment must no longer be in it.
        Field listeners = AMapNavi.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(AMapNavi.getInstance(main))).contains(home));
    }

    @Test
    public void positionIsSentAgainOnlyAfterMovingMoreThan50mFromTheLastSent() throws Exception {
        String mobile = "13900000806";
        Support.login(mobile);
        place(39.9, 116.4);
        MainActivity main = main();
        // Waits for the first send, at 39.9.
        waitFor(() -> lat(mobile) == 39.9);
        // the ticker's first news shows the backend's data arrived: fixes now come every roll_time
        waitFor(() -> text(main, R.id.broadcast_news).length() > 0);
        int rollTime = BaseApp.getIndex().getRoll_time();
        // 30 m north: nothing is sent
        place(39.9 + 0.00027, 116.4);
        idle(rollTime * 1000 + 100);
        // settle() gives any send already on its way time to land, so the unchanged latitude is
        // not read too early.
        settle();
        assertEquals(39.9, lat(mobile), 1e-9);
        // 30 m more, 60 m from the last position sent: sent
        place(39.9 + 0.00054, 116.4);
        idle(rollTime * 1000);
        waitFor(() -> Math.abs(lat(mobile) - 39.90054) < 1e-9);
        // 40 m on from there: nothing
        place(39.9 + 0.00090, 116.4);
        idle(rollTime * 1000);
        settle();
        assertEquals(39.90054, lat(mobile), 1e-9);
    }

    @Test
    public void drawerHeaderShowsTheUserAndCourierEntriesSwitchANonCourierToNearby() throws Exception {
        String mobile = "13900000803";
        // A 24 by 24 photo for the drawer header, told apart by its width below.
        photo(token(mobile), 24, 24);
        Support.login(mobile);
        MainActivity main = main();
        // The expected name ends with the mobile's last four digits, 0803.
        waitFor(() -> "用户0803".equals(text(main, R.id.user_name)));
        ImageView photo = view(main, R.id.user_photo);
        waitFor(() -> width(photo.getDrawable()) == 24);
        ImageView vip = view(main, R.id.user_type);
        // Any drawable on the member-type icon passes.
        waitFor(() -> vip.getDrawable() != null);

        // back with the drawer open closes the drawer; the main screen stays (computeScroll: a frame drawn)
        DrawerLayout drawer = view(main, R.id.drawer_layout);
        ((TopBar) view(main, R.id.topbar)).getLeftLayout().performClick();
        // The drawer animates. computeScroll advances it one step on each pass until it reports
        // open.
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.START); });
        // A full back press: key down, then key up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(GravityCompat.START); });
        // Back only closed the drawer; no screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // This user is not a courier, so both courier entries select tab 1 instead of opening a
        // screen. Tab 0 is selected first, so each entry's switch is seen on its own.
        for (int entry : new int[]{R.id.deliver_order_layout, R.id.my_income_layout}) {
            main.tabLayout.getTabAt(0).select();
            main.findViewById(entry).performClick();
            waitFor(() -> true);
            assertEquals(1, main.tabLayout.getSelectedTabPosition());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void promptMarksShowOnTheTopBarAndTheDrawerEntries() throws Exception {
        // A sender and two couriers. The second courier exists only to make an offer on the first
        // courier's own order later on.
        String sender = token("13900000807"), courier = courier("13900000808"), other = courier("13900000809");
        String first = order(sender);
        call("c=express&m=add_order_rob", "token", courier, "id", first, "courier_tip", "3");
        marks("13900000807", true, true, false);             // 1: an offer on my order
        // The courier grabs the order and the payment notice marks it paid. After that the sender
        // has nothing pending, and the courier has a delivery to pick up.
        call("c=express&m=rob_order", "token", courier, "id", first);
        call("c=notify&m=paid", "app_orderid", first);
        marks("13900000807", false, false, false);           // 0: nothing waits for me
        MainActivity main = marks("13900000808", true, false, true);  // 10: a delivery to pick up
        // a courier's courier-only entry opens its screen
        main.findViewById(R.id.deliver_order_layout).performClick();
        assertEquals(SendListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The courier now also sends an order and the other courier offers on it, so this courier
        // sees every mark.
        String second = order(courier);
        call("c=express&m=add_order_rob", "token", other, "id", second, "courier_tip", "3");
        marks("13900000808", true, true, true);              // 11: both
    }

    @Test
    public void pushRegistersTheClientIdAndAPayloadShowsABannerAndRefreshesHome() throws Exception {
        String mobile = "13900000805";
        String token = Support.login(mobile);
        MainActivity main = main();
        // The client id saved under clientid in the getui preferences must be the one the backend
        // received, at index 2 of sentByPhone.
        String cid = main.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("clientid", null);
        assertNotNull(cid);
        waitFor(() -> cid.equals(backend().sentByPhone(mobile)[2]));

        // Waiting for the first name to load keeps the name check below from passing on the first
        // load alone.
        waitFor(() -> text(main, R.id.user_name).length() > 0);
        // The name changes on the backend only, so just the push's refresh can bring it to the
        // screen.
        call("c=member&m=update_member_info", "token", token, "name", "小推");
        push("3", "您被选为订单1的快递员", "1");
        Intent banner = next(main);
        assertEquals(ToastDialog.class.getName(), banner.getComponent().getClassName());
        // The banner screen gets the message in its type extra.
        assertEquals("您被选为订单1的快递员", banner.getStringExtra("type"));
        waitFor(() -> "小推".equals(text(main, R.id.user_name)));

        // The banner is built from the very intent that was started, and it shows the message.
        ToastDialog toast = Robolectric.buildActivity(ToastDialog.class, banner).setup().get();
        assertEquals("您被选为订单1的快递员", text(toast, R.id.toast_msg));
        // 3.3 s of real time passes, and then the test waits for the banner to finish on its own.
        Thread.sleep(3300);
        waitFor(toast::isFinishing);
    }

    @Test
    public void eachPushTypeRefreshesItsScreensInFrontAndPostsANotificationBehind() throws Exception {
        Support.login("13900000810");
        MainActivity main = main();
        // The ticker's first news item shows home has loaded, so every push lands on a ready
        // screen.
        waitFor(() -> text(main, R.id.broadcast_news).length() > 0);
        Application app = RuntimeEnvironment.getApplication();
        for (int type = 1; type <= 12; type++) {
            // Broadcasts are cleared on each round, so only this push's refresh is counted.
            shadowOf(app).clearBroadcastIntents();
            push(String.valueOf(type), "消息" + type, "9");
            Intent banner = next(main);
            assertEquals("消息" + type, banner.getStringExtra("type"));
            String refresh = null;
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("action_refresh".equals(sent.getAction())) {
                    // A second refresh for one push fails here, so each type may send at most one.
                    assertNull(refresh);
                    // The refresh is read as order for extra_send_order, list for extra_send_list,
                    // and ? for a refresh with neither extra.
                    refresh = sent.hasExtra("extra_send_order") ? "order" : sent.hasExtra("extra_send_list") ? "list" : "?";
                }
            }
            // Type 1 refreshes nothing, types 6 and 8 to 12 refresh the list, and types 2 to 5 and
            // 7 refresh the order screen. For example, type 7 is not 1, not 6 and not 8 or more,
            // so it expects order.
            String expected = type == 1 ? null : type == 6 || type >= 8 ? "list" : "order";
            assertEquals("type " + type, expected, refresh);
        }

        // in the background each type posts the notification with its text
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list stands for the app being in the background. The loop then expects
        // a notification each time and no banner.
        shadowOf(am).setProcesses(Collections.emptyList());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int type = 1; type <= 12; type++) {
            push(String.valueOf(type), "后台" + type, "9");
            String text = "后台" + type;
            // Every type posts under the same id 0, so each push replaces the one before, and the
            // wait is for this round's text.
            waitFor(() -> shadowOf(nm).getNotification(app.getPackageName(), 0) != null && text.equals(
                    String.valueOf(shadowOf(nm).getNotification(app.getPackageName(), 0).extras.get(Notification.EXTRA_TEXT))));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // the notification carries the latest message, not the first one's
        assertEquals("后台12", shadowOf(shadowOf(nm).getNotification(app.getPackageName(), 0).contentIntent)
                .getSavedIntent().getStringExtra("com.fenneren.ddkd.app_start"));
        // a tap brings the main screen back and clears the notification
        shadowOf(nm).getNotification(app.getPackageName(), 0).contentIntent.send();
        // The tap's pending intent starts MainActivity, and the notification is gone afterwards.
        Intent back = next(main);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(app.getPackageName(), 0));
    }

    // ---- helpers ----

    private MainActivity main() {
        // As on a phone, the answers come after the screen's first layout (Robolectric's first layout
        // of a cold start is slower than the backend): the backend answers once the lock is let go.
        // Until then the news ticker has no data: it must wait between looks, or this never returns.
        synchronized (backend()) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        MainActivity main = controller.get();
        // Home's index data must be in BaseApp before tests read roll_time, the invitation text
        // and the like.
        waitFor(() -> BaseApp.getIndex() != null);
        return main;
    }

    /** Opens the main screen as the mobile and checks the top bar's mark and the two drawer marks. */
    private MainActivity marks(String mobile, boolean top, boolean myOrders, boolean myDeliveries) throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Support.reset();
        Support.login(mobile);
        MainActivity main = main();
        TopBar bar = view(main, R.id.topbar);
        Drawable mark = bar.getLeftImage().getDrawable();
        // The top bar's left image must be created from the indicator icon when top is true, and
        // from the plain icon otherwise.
        assertEquals(top ? R.mipmap.gerenzhongxin_indicator : R.mipmap.gerenzhongxin, shadowOf(mark).getCreatedFromResId());
        assertEquals(myOrders, shown(main.findViewById(R.id.my_order)));
        assertEquals(myDeliveries, shown(main.findViewById(R.id.my_send_order)));
        return main;
    }

    /** A red mark shows: its background draws a red oval. */
    private static boolean shown(View mark) {
        // getCurrent() resolves a state-list background to the drawable for the view's present
        // state.
        Drawable d = mark.getBackground().getCurrent();
        // Both must hold: the mark is selected, and that state's drawable is a GradientDrawable.
        return mark.isSelected() && d instanceof GradientDrawable;
    }

    /** Plays the push service: the payload broadcast that it sends to the app's receiver. */
    private static void push(String type, String msg, String id) throws Exception {
        // The payload is a JSON object with type, msg and id, sent as UTF-8 bytes.
        byte[] payload = new JSONObject().put("type", type).put("msg", msg).put("id", id).toString().getBytes("UTF-8");
        // The broadcast is aimed at the app's own package, so only its receiver gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.ddkd")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload));
    }

    private static Intent next(MainActivity main) {
        Intent[] next = new Intent[1];
        // Polls until the screen starts some activity, then returns that intent, which is taken
        // off the queue.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The latitude the mobile's phone last sent, NaN for none. */
    private static double lat(String mobile) {
        String lat = backend().sentByPhone(mobile)[1];
        // An empty string means nothing was sent. NaN then fails every equality check, which keeps
        // waits such as lat(m) == 39.9 polling.
        return lat.isEmpty() ? Double.NaN : Double.parseDouble(lat);
    }

    private static void place(double lat, double lng) {
        // Both properties are set together. A test moves the phone by calling this again and
        // letting time pass.
        System.setProperty("location.lat", String.valueOf(lat));
        System.setProperty("location.lng", String.valueOf(lng));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets an answer that is on its way arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 10 ms of looper time and 50 ms of real sleep, about half a second in all,
        // give a background answer time to come back and be handled.
        for (int i = 0; i < 10; i++) {
            idle(10);
            Thread.sleep(50);
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How far north of the centre the map's top edge is, in degrees: the less, the closer in. */
    private static double span(MapView map) {
        Projection p = map.getMap().getProjection();
        // Both points lie in the left column, so the difference is latitude only: half the visible
        // height, in degrees.
        return p.fromScreenLocation(new Point(0, 0)).latitude - p.fromScreenLocation(new Point(0, map.getHeight() / 2)).latitude;
    }

    private static int width(Drawable d) {
        // Gives -1 for anything that is not a bitmap, null included, so a width wait keeps polling
        // until a real image is set.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    private static String token(String mobile) throws Exception {
        // The backend issues a code for the mobile, read back with lastCode, and the login with
        // that code returns the token. The app's own stored login is not touched.
        call("c=user&m=send_sms", "mobile", mobile);
        return call("c=user&m=user_login", "mobile", mobile, "code", backend().lastCode(mobile), "client_type", "1")
                .getString("token");
    }

    private static String courier(String mobile) throws Exception {
        String token = token(mobile);
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("token", token)
                .addFormDataPart("name", "张三").addFormDataPart("identity", "110101199001011234")
                .addFormDataPart("mobile", mobile).addFormDataPart("urgent_name", "李四")
                .addFormDataPart("urgent_mobile", "13900000899");
        // Four 8 by 8 PNG images fill img1 to img4.
        for (int i = 1; i <= 4; i++) {
            form.addFormDataPart("img" + i, "id" + i + ".png", RequestBody.create(MediaType.parse("image/png"), png(8, 8)));
        }
        // Status 1 is the backend's success; any other answer fails the test here.
        assertEquals(1, post("c=member&m=add_courier", form).getInt("status"));
        return token;
    }

    private static void photo(String token, int w, int h) throws Exception {
        MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("token", token)
                .addFormDataPart("photo", "me.png", RequestBody.create(MediaType.parse("image/png"), png(w, h)));
        // Status 1 again; the photo then becomes the user's picture shown on screen.
        assertEquals(1, post("c=member&m=update_member_info", form).getInt("status"));
    }

    private static String order(String token) throws Exception {
        // An order with get_dateline 0 and fixed places, coordinates and cities. Only its id is
        // returned.
        JSONObject answer = call("c=express&m=create_express_order", "token", token, "get_dateline", "0",
                "send_place", "北京市朝阳区建国路1号", "send_cityid", "1", "send_place_lat", "39.91", "send_place_lng", "116.46",
                "send_mobile", "13900000898", "get_place", "北京市东城区王府井1号", "get_cityid", "1", "get_place_lat", "39.92",
                "get_place_lng", "116.41", "get_mobile", "13900000897", "goods_type", "1", "weight", "2", "traffic_mode", "1");
        return answer.getString("id");
    }

    private static JSONObject post(String cm, MultipartBuilder form) throws Exception {
        Request request = new Request.Builder().url("http://api.courier.example/?" + cm).post(form.build()).build();
        // Sends the multipart form with a fresh OkHttp client and parses the body as JSON.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new image of w by h pixels, all zero and so black, encoded as PNG.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
