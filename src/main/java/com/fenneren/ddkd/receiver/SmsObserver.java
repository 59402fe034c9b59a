package com.fenneren.ddkd.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store; on a change it reads the newest inbox message and hands the first
 * 4-digit number in it to the listener.
 */
public class SmsObserver extends ContentObserver {
    /** Registered with descendants, so changes under content://sms/inbox are seen too. */
    public static final Uri SMS_INBOX = Uri.parse("content://sms");
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");
    private final Context context;
    private SMSListener listener;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    public void setListener(SMSListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst() && listener != null) {
                String body = cursor.getString(0);
                Matcher m = CODE.matcher(body == null ? "" : body);
                if (m.find()) {
                    listener.receive(m.group());
                }
            }
        } finally {
            cursor.close();
        }
    }

    public interface SMSListener {
        void receive(String code);
    }
}
