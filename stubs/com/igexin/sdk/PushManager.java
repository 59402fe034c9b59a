// Stand-in for the Getui push SDK's PushManager. initialize registers as the real service does: it makes a
// client id once (random, kept in SharedPreferences) and hands it to the app on the main looper by a
// broadcast to the app's own package with the action "com.igexin.sdk.action." + the application meta-data
// PUSH_APPID, and the extras "action" = 10002 and "clientid".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        String appId;
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final Intent intent = new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", cid);
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
