/*
 * Robolectric tests that walk the start routes and the login job through real screens against
 * Support's backend replacement. Each route test builds the splash and checks which screen it
 * starts next: the guide, login or main, depending on stored state. The login tests type a mobile
 * and press buttons on LoginActivity, then wait for toasts, dialogs, the resend countdown, an
 * SMS-filled code field or the main screen. Support.waitFor lets asynchronous replies arrive
 * before each check.
 */
package com.fenneren.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.fenneren.ddkd.ui.GuidepageActivity;
import com.fenneren.ddkd.ui.LoginActivity;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.PageActivity;
import com.fenneren.ddkd.ui.PlatformDeclareActivity;
import com.fentetia.api.util.OkHttpClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The start's routes and the login job, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Before
    public void setUp() {
        // Runs before every test, because the routes below depend on stored state such as the
        // guide flag and token, which tests change.
        Support.reset();
    }

    /**
     * setup() takes the splash through create, start and resume; Support.next then reads the
     * activity this instance starts.
     */
    private Activity splash() {
        return Robolectric.buildActivity(GuidepageActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsTheGuideThenLogin() {
        // With nothing stored, the splash opens the guide pages, and their now_go button leads on
        // to login.
        PageActivity page = Support.next(splash(), PageActivity.class);
        Support.view(page, R.id.now_go).performClick();
        Support.next(page, LoginActivity.class);
    }

    @Test
    public void storedTokenOpensTheMainScreen() throws Exception {
        // A stored token for this mobile, written before the splash is built, makes the splash
        // skip both guide and login.
        Support.login("13900000301");
        Support.next(splash(), MainActivity.class);
    }

    @Test
    public void guideSeenWithoutTokenOpensLogin() {
        // Guide value 1 marks the guide as seen; without a token the splash goes straight to
        // login.
        BaseApp.getState().edit().putInt("guide", 1).commit();
        Support.next(splash(), LoginActivity.class);
    }

    @Test
    public void loginWithTheCodeOpensTheMainScreenWithTheUsersName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, one short of a mobile number, so the request is refused with a dialog
        // instead of being sent.
        Support.type(login, R.id.edit_getPhone, "1390000030");
        Support.view(login, R.id.login_getCode).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Support.type(login, R.id.edit_getPhone, "13900000302");
        Support.view(login, R.id.login_getCode).performClick();
        TextView button = Support.view(login, R.id.login_getCode);
        // After a send, the button counts down with text ending in 秒重新发送 and is not clickable
        // meanwhile.
        Support.waitFor(() -> button.getText().toString().endsWith("秒重新发送"));
        assertFalse(button.isClickable());

        // the phone receives the SMS: the observer fills the code field
        final String code = Support.backend().lastCode("13900000302");
        // The fake sms provider answers every query with one message whose body holds the code.
        // The notifyChange on an inbox uri wakes the login screen's observer, which reads that
        // body into edit_getCode.
        ShadowContentResolver.registerProviderInternal("sms", new Support.QueryOnlyProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
                cursor.addRow(new Object[]{"验证码" + code + "，请勿告诉他人"});
                return cursor;
            }
        });
        login.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        Support.waitFor(() -> code.equals(((TextView) Support.view(login, R.id.edit_getCode)).getText().toString()));

        Support.view(login, R.id.login).performClick();
        MainActivity main = Support.next(login, MainActivity.class);
        // Login finishes itself, and the in-memory token must equal the stored one.
        assertTrue(login.isFinishing());
        assertEquals(BaseApp.getToken(), BaseApp.getState().getString("token", null));
        // The user's name arrives later, so the test waits for it.
        Support.waitFor(() -> ((TextView) Support.view(main, R.id.user_name)).getText().length() > 0);
    }

    @Test
    public void aCodeRequestThatFailsCanBeMadeAgain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView button = Support.view(login, R.id.login_getCode);
        Support.type(login, R.id.edit_getPhone, "13900000304");
        // The flag is off only for this click and is restored at once, so the failure comes from
        // the client's connectivity check, not the backend; the button must stay clickable.
        OkHttpClientManager.setIsNetConnected(false);
        button.performClick();   // no network
        OkHttpClientManager.setIsNetConnected(true);
        Support.waitFor(() -> "network is not connected".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isClickable());
        // A send_sms for this mobile made directly just before means the screen's own request is
        // refused as too frequent, and the button must again stay clickable.
        Support.call("c=user&m=send_sms", "mobile", "13900000304");
        button.performClick();   // refused: a code went out a moment ago
        Support.waitFor(() -> ShadowToast.showedToast("请求过于频繁，请稍后再试"));
        assertTrue(button.isClickable());
    }

    @Test
    public void wrongCodeShowsTheBackendsMessage() {
        Support.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Support.type(login, R.id.edit_getPhone, "13900000303");
        Support.type(login, R.id.edit_getCode, "9999");
        Support.view(login, R.id.login).performClick();
        Support.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Code 9999 was never sent, so the backend's refusal appears in a dialog and no screen is
        // started.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("验证码"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementLinkShowsTheUserRule() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Support.view(login, R.id.confirm_agree_text).performClick();
        PlatformDeclareActivity rule = Support.next(login, PlatformDeclareActivity.class);
        TextView text = Support.view(rule, R.id.platform_rule_content);
        Support.waitFor(() -> text.getText().length() > 0);
        // Waits for the rule text to load, then requires that no '&' is left in what is displayed.
        assertFalse(text.getText().toString().contains("&"));
    }
}
