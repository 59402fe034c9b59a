/*
 * Drives the app's ApiImpl the way screens do and checks the backend's answers: an SMS code then
 * login then index, an order sent field by field, a refused wrong code, a 403 for an unknown
 * token, and failure while offline. Each call is handed an Answer callback, and await polls
 * through Support.waitFor until that callback holds either a response or an error. Support.reset
 * runs before every test. setToken and setIsConnected change the shared api object, so the offline
 * test puts connectivity back in a finally block.
 */
package com.fenneren.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentetia.api.apicore.ApiImpl;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.Index;
import com.fentetia.api.entity.Login;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The API layer as the app calls it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * setToken and setIsConnected change this object, so a token or offline flag set here stays in
     * force for every later call through it.
     */
    private final ApiImpl api = BaseApp.getAppEngine();

    /** Collects one answer of an ApiImpl call. */
    static class Answer<T> extends OkHttpClientManager.ResultCallback<T> {
        /**
         * Stays null until onResponse runs; await hands back only this field.
         */
        T response;
        /**
         * Set only by onError; tests that expect a failure read this field, because await returns
         * null after an error.
         */
        Exception error;

        @Override
        public void onError(Request request, Exception e) {
            // A failure reported without its request fails the test.
            assertNotNull(request);
            error = e;
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        /**
         * True once either callback has run, which is what await and the offline test poll for.
         */
        boolean done() {
            return response != null || error != null;
        }
    }

    @Before
    public void setUp() {
        Support.reset();
    }

    /**
     * Returns null when the call ended in onError, so callers that read getStatus on the result
     * expect success.
     */
    private <T> T await(Answer<T> answer) {
        Support.waitFor(answer::done);
        return answer.response;
    }

    private Answer<BaseEntity> sendCode(String mobile) {
        // The empty braces make an anonymous subclass, which keeps BaseEntity as the type argument
        // of its generic superclass at runtime.
        Answer<BaseEntity> sms = new Answer<BaseEntity>() { };
        api.getCode(mobile, sms);
        return sms;
    }

    @Test
    public void codeSentThenLoginGivesATokenThatIndexAccepts() {
        // Status 1 is the success value that every test here checks for.
        assertEquals(1, await(sendCode("13900000201")).getStatus());

        Answer<Login> login = new Answer<Login>() { };
        // The code is the one the backend last recorded for this mobile, so login succeeds without
        // reading an SMS; "1" and null go through as the remaining login fields.
        api.login("13900000201", Support.backend().lastCode("13900000201"), "1", null, login);
        assertEquals(1, await(login).getStatus());
        // Index is only accepted with this token, so it must be stored on api before the next
        // call.
        api.setToken(login.response.getToken());

        Answer<Index> index = new Answer<Index>() { };
        api.index(null, null, null, index);
        assertEquals(1, await(index).getStatus());
        // A user who has just logged in is not yet a courier, so Is_courier reads "0".
        assertEquals("0", index.response.getIs_courier());
    }

    @Test
    public void aParcelSentFieldByFieldIsTheUsersOrder() throws Exception {
        Support.login("13900000204");
        File photo = File.createTempFile("goods", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Two rounds: first with no files, then with one 3-byte photo; both pass the same single
        // name "img1".
        for (File[] files : new File[][]{{}, {photo}}) {
            Answer<BaseEntity> order = new Answer<BaseEntity>() { };
            api.sendexpress("0", "北京站", "1", "116.43", "39.90", "13900000204", "北京西站", "1", "116.32", "39.89",
                    "13900000205", "1", "2", "1", null, null, null, null, null, null, null, files, new String[]{"img1"}, order);
            assertEquals(1, await(order).getStatus());
        }
    }

    @Test
    public void wrongCodeIsRefusedWithAMessage() {
        await(sendCode("13900000202"));
        String right = Support.backend().lastCode("13900000202");
        Answer<Login> login = new Answer<Login>() { };
        // Picks a code that cannot be right: "1111" when the real code is "0000", "0000"
        // otherwise.
        api.login("13900000202", right.equals("0000") ? "1111" : "0000", "1", null, login);
        // A refusal still arrives through onResponse, with a status other than 1 and a non-empty
        // message, not through onError.
        assertNotEquals(1, await(login).getStatus());
        assertTrue(login.response.getMsg().length() > 0);
    }

    @Test
    public void unknownTokenBroadcasts403() {
        // A one-element array, so the anonymous receiver can write the code it receives.
        final int[] code = new int[1];
        // Registered before the request so the "action_error" broadcast cannot be missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = intent.getIntExtra("error_code", 0);
            }
        }, new IntentFilter("action_error"));
        api.setToken("no-such-token");
        Answer<Index> index = new Answer<Index>() { };
        api.index(null, null, null, index);
        // The 403 comes back in the response itself; the broadcast is awaited separately below.
        assertEquals(403, await(index).getStatus());
        Support.waitFor(() -> code[0] == 403);
    }

    @Test
    public void offlineRequestsFailAtOnce() {
        api.setIsConnected(false);
        try {
            Answer<BaseEntity> sms = sendCode("13900000203");
            Support.waitFor(sms::done);
            assertNotNull(sms.error);
            // No code was ever recorded for this mobile, which shows the request never reached the
            // backend.
            assertEquals(null, Support.backend().lastCode("13900000203"));
        } finally {
            // Restored even when an assertion fails, because api is shared by later calls.
            api.setIsConnected(true);
        }
    }
}
