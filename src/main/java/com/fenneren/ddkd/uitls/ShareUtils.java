/*
 * Starts share intents. SMS opens the messaging app with the text prefilled through an smsto:
 * send-to intent, while the WeChat, Moments and QQ methods all show the same plain-text chooser
 * and differ only in its title.
 */
package com.fenneren.ddkd.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a text through the system SMS app, or through the system share sheet for WeChat,
 * Moments and QQ.
 */
public class ShareUtils {
    private final Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    public void shareBySMS(String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // sms_body is the extra that messaging apps read as the draft text.
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    public void shareByWx(String text) {
        // Nothing targets WeChat directly; the user picks the app from the chooser.
        start(context, chooser(text, "分享到微信"));
    }

    public void shareByWXCircle(String text) {
        start(context, chooser(text, "分享到朋友圈"));
    }

    public static void qqShare(Activity activity, String text) {
        start(activity, chooser(text, "分享到QQ"));
    }

    private static Intent chooser(String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, title);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
