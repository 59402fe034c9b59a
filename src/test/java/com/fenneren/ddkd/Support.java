package com.fenneren.ddkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import server.Backend;

/** What the tests share: the backend replacement, a logged-in user, waiting on the main looper. */
public final class Support {
    private static Backend backend;

    private Support() {
    }

    /**
     * Starts the backend replacement once and points the JVM's HTTP proxy at it, again on each call: a test with
     * shadows of its own runs in another sandbox, whose Support starts another backend and moves the proxy.
     */
    public static Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /** What the app last sent per "c/m", its form URL-decoded (empty for multipart or no body), since record() was called. */
    public static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final Interceptor RECORDER = chain -> {
        Request q = chain.request();
        okio.Buffer body = new okio.Buffer();
        if (q.body() != null && !String.valueOf(q.body().contentType()).startsWith("multipart")) q.body().writeTo(body);
        SENT.put(q.httpUrl().queryParameter("c") + "/" + q.httpUrl().queryParameter("m"), URLDecoder.decode(body.readUtf8(), "UTF-8"));
        return chain.proceed(q);
    };

    /** Records what the app's requests send from now on into SENT, forgetting what was there. */
    public static void record() throws Exception {
        Field client = OkHttpClientManager.class.getDeclaredField("client");
        client.setAccessible(true);
        List<Interceptor> interceptors = ((OkHttpClient) client.get(null)).interceptors();
        if (!interceptors.contains(RECORDER)) interceptors.add(RECORDER);
        SENT.clear();
    }

    /** Calls the backend as the app does and returns its JSON answer. */
    public static JSONObject call(String cm, String... keyValues) throws Exception {
        backend();
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://api.courier.example/?" + cm).post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Logs the mobile in (a new mobile becomes a user) and stores the login as LoginActivity does. */
    public static String login(String mobile) throws Exception {
        call("c=user&m=send_sms", "mobile", mobile);
        JSONObject answer = call("c=user&m=user_login", "mobile", mobile, "code", backend.lastCode(mobile),
                "client_type", "1");
        String token = answer.getString("token");
        BaseApp.getState().edit().putString("token", token).putString("uid", answer.getString("uid"))
                .putString("mobile", mobile).putInt("guide", 1).commit();
        BaseApp.setToken(token);
        BaseApp.setUid(answer.getString("uid"));
        BaseApp.setPhone(mobile);
        BaseApp.getAppEngine().setToken(token);
        return token;
    }

    /** Forgets what a previous test left in BaseApp's static fields. */
    public static void reset() {
        backend();
        BaseApp.setToken(null);
        BaseApp.setUid(null);
        BaseApp.setPhone(null);
        BaseApp.setIndex(null);
        BaseApp.setName(null);
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** Runs the main looper, its clock moving on, until the condition holds, as answers arrive on it. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start the next screen, checks its class and starts it. */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** A provider of the phone's that the tests play: it only answers queries. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static <V extends View> V view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
