/*
 * Robolectric tests that drive the account screens end to end against the backend that Support
 * exposes. Each test logs in its own phone number, clicks through real activities and passes the
 * started intents and activity results between them by hand. It then checks both what the screens
 * show and what the backend has stored. Screens load their data asynchronously, so most checks
 * poll with Support.waitFor instead of asserting at once. The private helpers at the end wrap the
 * recurring steps: catching the next started intent, filling ChangeInfoActivity, turning a picker
 * wheel, finding a dialog by its text and reading every text in a window.
 */
package com.fenneren.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneren.ddkd.ui.AboutMeActivity;
import com.fenneren.ddkd.ui.AboutSoftwareActivity;
import com.fenneren.ddkd.ui.ChangeInfoActivity;
import com.fenneren.ddkd.ui.ContactsUsActivity;
import com.fenneren.ddkd.ui.GuidepageActivity;
import com.fenneren.ddkd.ui.LoginActivity;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.PlatformDeclareActivity;
import com.fenneren.ddkd.ui.PriceRuleActivity;
import com.fenneren.ddkd.ui.RequestToDeliverActivity;
import com.fenneren.ddkd.ui.ServiceExplainActivity;
import com.fenneren.ddkd.ui.SettingActivity;
import com.fenneren.ddkd.ui.VersionIntroActivity;
import com.fenneren.ddkd.widget.NumberProgressBar;
import com.fenneren.ddkd.widget.views.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Issue 4: profile, settings, log out, update check, rules pages and the service answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        // Called before every test.
        Support.reset();
    }

    /** Profile: a new photo (picker) and name (ChangeInfoActivity) are submitted; the drawer header shows both. */
    @Test
    public void profileChangeShowsInDrawerHeader() throws Exception {
        String token = Support.login("13900000401");
        MainActivity main = main();
        main.findViewById(R.id.user_layout).performClick();
        // The intent is kept so that the profile screen's result can be routed back to main at the
        // end.
        Intent toMe = started(main);
        // Robolectric records started activities instead of launching them, so each target screen
        // is built by hand from the captured intent.
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class, toMe).setup().get();
        Support.waitFor(() -> "13900000401".equals(text(me, R.id.user_phone)));

        // The 60-pixel width is what the final check on the drawer header bitmap looks for, tying
        // the shown photo to this file.
        picture("avatar.png", 60, 40);
        me.findViewById(R.id.change_photo).performClick();
        Intent toPicker = started(me);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, toPicker).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        int at = 0;
        while (!"avatar.png".equals(list.getAdapter().getItem(at))) at++;
        list.performItemClick(null, at, at);
        // Hands the picker's result code and intent to the profile screen, as the system would
        // once the picker finishes.
        shadowOf(me).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        changeInfo(me, R.id.user_name, R.id.change_name, "王小明");

        me.findViewById(R.id.please_submit).performClick();
        // The backend is queried only after the profile screen has finished, which the test takes
        // as the submit being done.
        Support.waitFor(me::isFinishing);
        JSONObject info = Support.call("c=member&m=get_member_info", "token", token);
        assertEquals("王小明", info.getString("name"));
        assertTrue(info.getString("photo_100").endsWith(".png"));

        shadowOf(main).receiveResult(toMe, shadowOf(me).getResultCode(), null);
        ImageView photo = main.findViewById(R.id.user_photo);
        // The header counts as refreshed only when both the new name and a 60-pixel-wide bitmap
        // are shown.
        Support.waitFor(() -> "王小明".equals(text(main, R.id.user_name)) && photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 60);
    }

    /** Sex 女 is sent as 3, age and industry as the picked ids; all show again; a save without a sex, age or industry pick sends none of them and keeps them. */
    @Test
    public void sexAgeAndIndustryMapping() throws Exception {
        String token = Support.login("13900000402");
        AboutMeActivity me = aboutMe();
        // The concatenation is empty only if age, sex and industry are all blank for the new
        // account.
        assertEquals("", text(me, R.id.user_age) + text(me, R.id.user_sex) + text(me, R.id.user_industry));
        me.findViewById(R.id.user_sex).performClick();
        // The sex chooser is a PopupWindow, not a dialog, so it is taken from the application
        // shadow's latest popup.
        PopupWindow sex = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sex.getContentView().findViewById(R.id.sex_woman).performClick();
        // Index 9 on the age wheel shows 25岁 and index 2 on the industry wheel shows 教育; the
        // backend then stores age 25 and industry_id 3.
        pick(me, R.id.user_age, 9);
        pick(me, R.id.user_industry, 2);
        // The job row takes two fields, company and job name, which the screen shows joined by a
        // hyphen.
        changeInfo(me, R.id.user_job, R.id.com_name, "顺达物流", R.id.job_name, "调度");
        assertEquals("女|25岁|教育|顺达物流-调度", text(me, R.id.user_sex) + "|" + text(me, R.id.user_age) + "|"
                + text(me, R.id.user_industry) + "|" + text(me, R.id.user_job));
        me.findViewById(R.id.please_submit).performClick();
        Support.waitFor(me::isFinishing);
        JSONObject info = Support.call("c=member&m=get_member_info", "token", token);
        // 女 is stored as gender 3, the age without its 岁 suffix and the industry as its id.
        assertEquals("3|25|3", info.getInt("gender") + "|" + info.getString("age") + "|" + info.getString("industry_id"));

        AboutMeActivity again = aboutMe();
        // After reloading from the backend, the age shows as the bare number without 岁.
        assertEquals("女|25|教育|顺达物流-调度", text(again, R.id.user_sex) + "|" + text(again, R.id.user_age) + "|"
                + text(again, R.id.user_industry) + "|" + text(again, R.id.user_job));
        changeInfo(again, R.id.user_name, R.id.change_name, "李四");
        // From here on, the parameters sent to the backend can be read from Support.SENT by
        // request path.
        Support.record();
        again.findViewById(R.id.please_submit).performClick();
        Support.waitFor(again::isFinishing);
        String sent = Support.SENT.get("member/update_member_info");
        // The pattern matches if any of the three keys begins a parameter, either at the start of
        // the body or after an &; on failure the whole body is the message.
        assertFalse(sent, sent.matches("(.*&)?(gender|age|industry_id)=.*"));   // unpicked: left out
        info = Support.call("c=member&m=get_member_info", "token", token);
        // Gender still being 3 shows that leaving the field out kept the earlier value.
        assertEquals("李四|3", info.getString("name") + "|" + info.getInt("gender"));
    }

    /** Settings: dial, price rule image, service rule, about → version intro and contacts (dialled on tap). */
    @Test
    public void settingsPages() throws Exception {
        Support.login("13900000403");
        MainActivity main = main();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = Support.next(main, SettingActivity.class);
        setting.findViewById(R.id.setting_dail).performClick();
        // dialled also asserts ACTION_DIAL, so the number is only offered in the dialler and not
        // called directly.
        assertEquals("tel:400-800-1234", dialled(setting));

        setting.findViewById(R.id.price_rule).performClick();
        PriceRuleActivity price = Support.next(setting, PriceRuleActivity.class);
        ImageView rule = price.findViewById(R.id.price_rule_content);
        Support.waitFor(() -> rule.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) rule.getDrawable()).getBitmap();
        // Only the aspect ratio is checked: the shown rule image is 1.5 times as tall as it is
        // wide, within 0.01.
        assertEquals(1.5, (double) shown.getHeight() / shown.getWidth(), 0.01);

        setting.findViewById(R.id.service_rule).performClick();
        ServiceExplainActivity explain = Support.next(setting, ServiceExplainActivity.class);
        // Waiting for the third entry means the list has loaded; the start of the text is then
        // checked for its order.
        Support.waitFor(() -> screen(explain).contains("3.如何取消"));
        assertTrue(screen(explain).startsWith("服务说明\n1.如何寄件\n"));

        setting.findViewById(R.id.about_dudu_deliver).performClick();
        AboutSoftwareActivity about = Support.next(setting, AboutSoftwareActivity.class);
        about.findViewById(R.id.version_intro).performClick();
        VersionIntroActivity intro = Support.next(about, VersionIntroActivity.class);
        assertTrue(screen(intro).startsWith("1.0版本介绍"));
        ImageView notes = intro.findViewById(R.id.version_intro);
        // The version notes image arrives after the screen opens, hence a wait and not an
        // immediate assert.
        Support.waitFor(() -> notes.getDrawable() instanceof BitmapDrawable);
        // The about screen is still tapped after opening the version intro, because the activities
        // here are built objects and not a real back stack.
        about.findViewById(R.id.contact_us).performClick();
        ContactsUsActivity contacts = Support.next(about, ContactsUsActivity.class);
        assertTrue(screen(contacts).contains("400-800-1234\n邮箱\nservice@courier.example\n地址\n北京市朝阳区建国路88号"));
        contacts.findViewById(R.id.contact_us_tel).performClick();
        assertEquals("tel:400-800-1234", dialled(contacts));
    }

    /** Log out: confirmed, the backend forgets the token, the stored token is cleared, login shows now and at the next start. */
    @Test
    public void logoutForgetsTheLogin() throws Exception {
        String token = Support.login("13900000404");
        MainActivity main = main();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = Support.next(main, SettingActivity.class);
        setting.findViewById(R.id.setting_logout).performClick();
        // The confirm dialog is found by its question text among the dialogs shown.
        Dialog confirm = dialogWith("真的要退出么？");
        confirm.findViewById(R.id.ok).performClick();
        Support.next(setting, LoginActivity.class);
        // Main must also finish, so that no logged-in screen stays beneath login.
        assertTrue(main.isFinishing());
        // The stored token is set to an empty string and not removed; a removed key would return
        // the default null and fail this check.
        Support.waitFor(() -> "".equals(BaseApp.getState().getString("token", null)));
        // The guide flag stays at 1 after logout.
        assertEquals(1, BaseApp.getState().getInt("guide", 0));
        // The backend now rejects the old token with status 403.
        assertEquals(403, Support.call("c=home&m=index", "token", token).getInt("status"));

        // Clearing the in-memory token and rerunning the application's onCreate imitates a cold
        // start from stored state alone.
        BaseApp.setToken(null);
        RuntimeEnvironment.getApplication().onCreate();
        GuidepageActivity splash = Robolectric.buildActivity(GuidepageActivity.class).setup().get();
        Support.next(splash, LoginActivity.class);
    }

    /** Update: a differing app_version offers it; 下载 fills the NumberProgressBar and offers the file for install. */
    @Test
    public void updateDownloadsAndOffersInstall() throws Exception {
        // The finally block puts the version back to 1.0, so later tests are not offered an
        // update.
        Support.backend().setAppVersion("1.1");
        try {
            Support.login("13900000405");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            dialogWith("有新版本更新，请下载!").findViewById(R.id.ok).performClick();
            // The download progress appears in an AlertDialog that holds the NumberProgressBar.
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            NumberProgressBar bar = progress.findViewById(R.id.number_progress);
            // Waiting for the install intent also waits for the download to finish, so the bar and
            // dialog checks below see the end state.
            Intent install = started(main);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(100, bar.getProgress());
            assertFalse(progress.isShowing());
            File apk = new File(install.getData().getPath());
            // An APK is a zip archive, and zip files begin with the bytes PK.
            assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("PK"));
        } finally {
            Support.backend().setAppVersion("1.0");
        }
    }

    /** Equal versions offer nothing; any other version (even an older one) does, and refusing closes the main screen. */
    @Test
    public void updateOfferedOnlyWhenVersionsDiffer() throws Exception {
        Support.login("13900000406");
        MainActivity main = main();
        Support.waitFor(() -> BaseApp.getIndex() != null);
        // With equal versions, no dialog shown so far may mention a new version.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(screen(d).contains("有新版本"));
        // 0.9 is older than 1.0, yet it is still offered, because only inequality counts.
        Support.backend().setAppVersion("0.9");
        try {
            // initData is called again directly to rerun the version check against the changed
            // backend.
            main.initData();
            dialogWith("有新版本更新，请下载!").findViewById(R.id.cancel).performClick();
            assertTrue(main.isFinishing());
        } finally {
            Support.backend().setAppVersion("1.0");
        }
    }

    /** Rules pages: user rule (login link), courier rule (apply screen link), platform rule, cash detail, '&' as new lines. */
    @Test
    public void rulePagesPerType() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.confirm_agree_text).performClick();
        PlatformDeclareActivity user = Support.next(login, PlatformDeclareActivity.class);
        Support.waitFor(() -> screen(user).startsWith("《用户协议》\n一、用户须如实填写寄件信息，禁止寄递违禁物品。\n二、"));

        Support.login("13900000407");
        MainActivity main = main();
        main.findViewById(R.id.recruit_deliver_layout).performClick();
        RequestToDeliverActivity apply = Support.next(main, RequestToDeliverActivity.class);
        apply.findViewById(R.id.confirm_agree_text).performClick();
        PlatformDeclareActivity courier = Support.next(apply, PlatformDeclareActivity.class);
        Support.waitFor(() -> screen(courier).startsWith("《快递员注册协议》\n一、快递员须实名认证并上传身份证照片。\n二、"));

        PlatformDeclareActivity platform = Robolectric.buildActivity(PlatformDeclareActivity.class, new Intent(main,
                PlatformDeclareActivity.class).putExtra("type", 1).putExtra("title", "《平台服务使用规则》")).setup().get();
        Support.waitFor(() -> screen(platform).startsWith("《平台服务使用规则》\n一、平台撮合寄件人与快递员"));

        ServiceExplainActivity cash = Robolectric.buildActivity(ServiceExplainActivity.class, new Intent(main,
                ServiceExplainActivity.class).putExtra("title", "常见问题").putExtra("type", 2)).setup().get();
        Support.waitFor(() -> screen(cash).contains("2.如何提现\n绑定银行卡后即可申请提现，3个工作日内到账。\n每次提现不少于10元。"));
        assertTrue(screen(cash).startsWith("常见问题\n1.收入何时到账\n"));
    }

    /** 999 (a second code within the minute) toasts 请求频繁; 111 toasts 服务器维护中 and goes to login; 403 goes to login. */
    @Test
    public void serviceAnswers() throws Exception {
        // Two code requests for the same number in a row; the second is answered with 999.
        for (int i = 0; i < 2; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Support.type(login, R.id.edit_getPhone, "13900000408");
            login.findViewById(R.id.login_getCode).performClick();
            // lastCode becomes non-null on the first round, so the wait in the second round passes
            // at once; the toast wait below covers the second request.
            Support.waitFor(() -> Support.backend().lastCode("13900000408") != null);
        }
        Support.waitFor(() -> ShadowToast.showedToast("请求频繁"));

        String token = Support.login("13900000409");
        MainActivity main = main();
        // With maintenance on, the backend answers 111; the finally block turns it off so later
        // tests are unaffected.
        Support.backend().setMaintenance(true);
        try {
            main.findViewById(R.id.user_layout).performClick();
            // Setting up the profile screen makes its data request, which meets the maintenance
            // answer.
            Robolectric.buildActivity(AboutMeActivity.class, started(main)).setup();
            Support.waitFor(() -> ShadowToast.showedToast("服务器维护中"));
            // The redirect to login is started from main, and main finishes.
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
            assertTrue(main.isFinishing());
        } finally {
            Support.backend().setMaintenance(false);
        }

        MainActivity again = main();
        // Logging out through the backend alone leaves the app holding a token that the server now
        // answers with 403.
        Support.call("c=user&m=logout", "token", token);
        again.findViewById(R.id.user_layout).performClick();
        Robolectric.buildActivity(AboutMeActivity.class, started(again)).setup();
        assertEquals(LoginActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** A stored login that the server no longer knows, the main screen in front: it closes and login shows. */
    @Test
    public void staleLoginOnTheMainScreenGoesToLogin() throws Exception {
        Support.call("c=user&m=logout", "token", Support.login("13900000410"));
        BaseApp.customActivityManager.popAllActivityExceptOne(MainActivity.class); // a fresh start: no other screen open
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started(main.get()).getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        // Takes the finished activity through the rest of its lifecycle.
        main.pause().stop().destroy();
    }

    // ---- helpers ----

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BaseApp holding the home index marks the main screen's first load as answered.
        Support.waitFor(() -> BaseApp.getIndex() != null);
        return main;
    }

    /** The profile screen as the drawer header opens it (no extras), its data loaded. */
    private static AboutMeActivity aboutMe() {
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // An 11-character phone number in user_phone is taken as the sign that the profile has
        // loaded.
        Support.waitFor(() -> text(me, R.id.user_phone).length() == 11);
        return me;
    }

    private static Intent started(Activity from) {
        // The one-element array lets the lambda keep the intent it found; each call takes the next
        // started intent off the shadow's queue, so one intent cannot be returned twice.
        Intent[] next = new Intent[1];
        Support.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String dialled(Activity from) {
        Intent dial = started(from);
        // Failing here means the tap opened something other than the dialler.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /** Taps a row that opens ChangeInfoActivity, fills its fields (id, text, ...), taps 完成 and hands the result back. */
    private static void changeInfo(Activity me, int row, Object... fields) {
        me.findViewById(row).performClick();
        Intent request = started(me);
        ChangeInfoActivity change = Robolectric.buildActivity(ChangeInfoActivity.class, request).setup().get();
        // fields must come in pairs: an Integer view id followed by its String text; for example
        // (R.id.com_name, "顺达物流", R.id.job_name, "调度") types into two fields.
        for (int i = 0; i < fields.length; i += 2) Support.type(change, (Integer) fields[i], (String) fields[i + 1]);
        change.findViewById(R.id.right_layout).performClick();
        // Passes the editor's result back to the calling screen, as the system would on finish.
        shadowOf(me).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
    }

    /** Taps a row that opens the IndustryPicker, turns its wheel to the index and taps 确定. */
    private static void pick(Activity me, int row, int index) {
        me.findViewById(row).performClick();
        // The picker is the latest dialog; its wheel and 确定 button are found by type and text
        // instead of by id.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) find(root, v -> v instanceof WheelView)).setCurrentItem(index);
        find(root, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
    }

    private static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        Support.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count; if several match, the last one in the list is
                // returned.
                if (d.isShowing() && screen(d).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        // Searches depth-first in pre-order, so the first match in child order wins; views that
        // are not groups are leaves, and null means nothing matched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Support.texts reads every text in the window; the expected strings in these tests show the
     * texts joined by newlines, title first.
     */
    private static String screen(Activity activity) {
        return Support.texts(activity.getWindow().getDecorView());
    }

    private static String screen(Dialog dialog) {
        return Support.texts(dialog.getWindow().getDecorView());
    }

    /** Writes a PNG of that size into the device's Pictures folder, where the image picker finds it. */
    private static File picture(String name, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // A new BufferedImage has all pixels zero, so the file is a plain black image; only its
        // size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
