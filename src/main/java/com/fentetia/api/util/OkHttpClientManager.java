/*
 * Every request goes through execute, which fails at once when netConnected is false and otherwise
 * enqueues the call on the shared client, handing the outcome to deliverResult or deliverError.
 * Both post to the main looper, so callbacks never run on OkHttp's thread. deliverResult also
 * broadcasts certain status codes before calling back. The result type comes from the
 * ResultCallback subclass's type argument. DownloadDelegate follows the same path but streams the
 * body to a file and reports through its own listener.
 */
package com.fentetia.api.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fentetia.api.entity.BaseEntity;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * HTTP helper on OkHttp 2: form and multipart POST, GET, and file download. Answers are parsed by
 * Gson into the callback's type and every callback runs on the main looper. The client keeps
 * OkHttp's default proxy selection, so the JVM's http.proxyHost/http.proxyPort apply.
 */
public class OkHttpClientManager {
    /**
     * One client serves all calls, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final UploadDelegate uploadDelegate = new UploadDelegate();
    private static final DownloadDelegate downloadDelegate = new DownloadDelegate();
    private static Context context;
    /**
     * Volatile because it may be set and read from different threads.
     */
    private static volatile boolean netConnected = true;

    /**
     * Stores the application context, so no activity is kept alive by this static field; while it
     * is null, no status broadcasts are sent.
     */
    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static void setIsNetConnected(boolean connected) {
        netConnected = connected;
    }

    public static UploadDelegate getUploadDelegate() {
        return uploadDelegate;
    }

    public static DownloadDelegate getDownloadDelegate() {
        return downloadDelegate;
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are left out of the form.
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        execute(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public static void getAsyn(String url, ResultCallback<?> callback) {
        execute(new Request.Builder().url(url).build(), callback);
    }

    private static void post(Runnable r) {
        // Makes a new Handler on the main looper each time; all posts share that looper's queue,
        // so they run in the order posted.
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Exception withMessage(Exception e) {
        // Keeps getMessage non-null for callers: an exception without a message is wrapped in an
        // IOException whose message is its toString, such as the class name.
        return e.getMessage() != null ? e : new IOException(e.toString(), e);
    }

    private static void execute(final Request request, final ResultCallback<?> callback) {
        // The error still arrives asynchronously on the main thread, like every other outcome.
        if (!netConnected) {
            deliverError(request, new IOException("network is not connected"), callback);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(request, withMessage(e), callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // string() reads the whole body and closes it, so it runs before the status
                    // check to release the connection even on an HTTP error.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // A callback typed String gets the raw body; any other type is parsed by Gson,
                    // which returns null for an empty body, and that null is turned into an error
                    // below.
                    Object result = callback.type == String.class ? body : gson.fromJson(body, callback.type);
                    if (result == null) {
                        throw new IOException("empty response");
                    }
                    deliverResult(result, callback);
                } catch (Exception e) {
                    // Parse failures, such as a JSON array where an object is expected, land here
                    // and reach onError.
                    deliverError(request, withMessage(e), callback);
                }
            }
        });
    }

    private static void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed: the request still runs and its outcome is dropped.
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliverResult(final Object result, final ResultCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof BaseEntity && context != null) {
                    int status = ((BaseEntity) result).getStatus();
                    // These three status codes are broadcast as action_error carrying the code,
                    // and onResponse still gets the result afterwards.
                    if (status == 111 || status == 403 || status == 999) {
                        context.sendBroadcast(new Intent("action_error").putExtra("error_code", status));
                    }
                }
                if (callback != null) {
                    ((ResultCallback<Object>) callback).onResponse(result);
                }
            }
        });
    }

    /**
     * A key and value pair for multipart form fields; pairs with a null key or value are skipped.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static abstract class ResultCallback<T> {
        final Type type;

        public ResultCallback() {
            Type s = getClass().getGenericSuperclass();
            // Reads T from the anonymous subclass, so new ResultCallback<Balance>() {...} gives
            // Balance. A subclass whose direct superclass names no type argument falls back to
            // String and gets the raw body.
            type = s instanceof ParameterizedType ? ((ParameterizedType) s).getActualTypeArguments()[0] : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    public interface DownloadStatusListener {
        void onProgress(long totalBytes, long downloadedBytes);

        void onDownloadComplete(String path);

        void onDownloadFailed(String errorMessage);
    }

    public static class UploadDelegate {
        public void postAsyn(String url, String fileKey, File file, Param[] params, ResultCallback<?> callback, Object tag) {
            postAsyn(url, new String[]{fileKey}, new File[]{file}, params, callback, tag);
        }

        public void postAsyn(String url, String[] fileKeys, File[] files, Param[] params, ResultCallback<?> callback, Object tag) {
            // Form fields go first, then one part per non-null file, sent as
            // application/octet-stream under its file name. fileKeys is read at the same index as
            // files, so it needs at least as many entries.
            MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Param p : params) {
                    if (p != null && p.key != null && p.value != null) {
                        body.addFormDataPart(p.key, p.value);
                    }
                }
            }
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i] != null) {
                    body.addFormDataPart(fileKeys[i], files[i].getName(), RequestBody.create(OCTET, files[i]));
                }
            }
            execute(new Request.Builder().url(url).post(body.build()).tag(tag).build(), callback);
        }
    }

    public static class DownloadDelegate {
        public void downloadAsyn(final String url, final String destFileDir, final DownloadStatusListener listener) {
            // Unlike execute, this path calls the listener without a null check, so the listener
            // must not be null.
            if (!netConnected) {
                failed(listener, "network is not connected");
                return;
            }
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    failed(listener, withMessage(e).getMessage());
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // Closes the body here because the error path below never reads it.
                            response.body().close();
                            throw new IOException("HTTP " + response.code() + " " + response.message());
                        }
                        File dir = new File(destFileDir);
                        // Creates missing parent directories; a path that exists as a file, or
                        // cannot be made, fails the download.
                        if (!dir.isDirectory() && !dir.mkdirs()) {
                            throw new IOException("cannot create " + dir);
                        }
                        // The file name is everything after the last slash of the url, so
                        // .../files/report.pdf is saved as report.pdf in destFileDir, replacing
                        // any file of that name.
                        final File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
                        // Is -1 when the server sends no length, and that value is passed to
                        // onProgress as it is.
                        final long total = response.body().contentLength();
                        long done = 0;
                        byte[] buf = new byte[8192];
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // A final copy for the posted Runnable, since done keeps changing;
                                // there is one progress post per read of up to 8192 bytes.
                                final long d = done;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(total, d);
                                    }
                                });
                            }
                        }
                        // Posted after the streams are closed and after every progress post, so
                        // onDownloadComplete comes last.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete(file.getAbsolutePath());
                            }
                        });
                    } catch (Exception e) {
                        failed(listener, withMessage(e).getMessage());
                    }
                }
            });
        }

        private static void failed(final DownloadStatusListener listener, final String msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(msg);
                }
            });
        }
    }
}
