/*
 * Routes incoming push messages either to a system notification or to in-app refreshes, depending
 * on whether the app process is in the foreground. In the background a notification is posted, and
 * tapping it sends a broadcast carrying the message text. In the foreground, refreshUi reloads the
 * main screen and broadcasts the text on "push_msg". It then uses the message type to send
 * "action_refresh" broadcasts and to call refresh methods on screens reached through static
 * instance fields, each guarded by a null check.
 */
package com.fenneren.ddkd.uitls;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.fragment.GrabOrderFragment;
import com.fenneren.ddkd.fragment.SenderOrderFragment;
import com.fenneren.ddkd.fragment.TabItemFragment;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.ui.RobOrderActivity;
import com.fentetia.api.entity.PushMsg;

import java.util.List;

public class PushUitls {

    private static final String TAG = "PushUitls";

    /**
     * Read once when the class loads; it serves both as the notification tag and as the process
     * name that isForeground looks for.
     */
    public static final String packageName = BaseApp.getInstance().getPackageName();

    public static void sendNotif(PushMsg messge, NotificationManager notific){
        if (!isForeground(BaseApp.getInstance())){
            notif(messge, notific);
        }else {
            refreshUi(messge);
        }
    }

    private static void notif(PushMsg msg, NotificationManager notific){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp.getInstance());
        builder.setContentText(msg.getMsg());
        builder.setContentTitle(BaseApp.getInstance().getString(R.string.messge_notif));
        builder.setSmallIcon(BaseApp.getInstance().getApplicationInfo().icon);
        builder.setContentIntent(getIntent(msg.getMsg()));
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Every notification uses tag packageName and id 0, so each new one replaces the previous
        // one instead of stacking.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        notific.notify(packageName, 0, builder.build());
    }

    // 本应用进程处于前台时返回 true
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as background, so sendNotif posts a notification.
        if (appProcesses == null){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // A process counts only when its importance is exactly foreground and its name equals
            // the package name; a process of this app that runs under a different name does not
            // match.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                if (appProcess.processName.equals(packageName)){
                    return true;
                }
            }
        }
        return false;
    }

    private static PendingIntent getIntent(String messge){
        Intent intent = new Intent("com.fenneren.ddkd.push");
        intent.putExtra("com.fenneren.ddkd.app_start", messge);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extra,
        // so tapping an older notification delivers the latest message text.
        return PendingIntent.getBroadcast(BaseApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showToast(String mge){

        Log.i("mainactivity", mge);

        // No toast is shown here: the text is logged and then broadcast on "push_msg" under the
        // "type" extra.
        Intent intet = new Intent("push_msg");
        intet.putExtra("type", mge);
        BaseApp.getInstance().sendBroadcast(intet);
    }

    public static void refreshUi(PushMsg messge){

        if (MainActivity.mainActivity != null){
            MainActivity.mainActivity.initData();
        }

        showToast(messge.getMsg());

        // Type 1 gets only the main reload and text broadcast above. Types 2, 3, 4, 5 and 7
        // broadcast with the extra_send_order marker, while 6 and 8 through 12 use
        // extra_send_list. Any other type does nothing further.
        switch (messge.getType()){
            case "1":
                break;
            case "2":
                Intent intent = new Intent("action_refresh");
                intent.putExtra("extra_send_order", "extra_send_order");
                BaseApp.getInstance().sendBroadcast(intent);

                // Type 2 also refreshes the rob-order screen when its static instance is set.
                if (RobOrderActivity.robOrderActivity != null){
                    RobOrderActivity.robOrderActivity.refreshUI();
                }

                break;
            case "3":
                Intent intentBd = new Intent("action_refresh");
                intentBd.putExtra("extra_send_order", "extra_send_order");
                BaseApp.getInstance().sendBroadcast(intentBd);

                if (TabItemFragment.tabItemFragment != null){
                    TabItemFragment.tabItemFragment.refreshUI();
                }

                if (GrabOrderFragment.grabOrderFragment != null){
                    GrabOrderFragment.grabOrderFragment.onRefresh();
                }

                break;
            case "4":
            case "5":
            case "7":

                Intent global = new Intent("action_refresh");
                global.putExtra("extra_send_order", "extra_send_order");
                BaseApp.getInstance().sendBroadcast(global);

                if (GrabOrderFragment.grabOrderFragment != null){
                    GrabOrderFragment.grabOrderFragment.onRefresh();
                }

                if (SenderOrderFragment.senderOrderFragment != null){
                    SenderOrderFragment.senderOrderFragment.onRefresh();
                }

                break;
            case "6":
            case "8":
            case "10":
            case "11":
            case "12":
            case "9":

                Intent intentre = new Intent("action_refresh");
                intentre.putExtra("extra_send_list", "extra_send_list");
                BaseApp.getInstance().sendBroadcast(intentre);

                // The sender order screen reloads only when the message id equals its orderId, and
                // orderId must be non-null whenever the static instance is set, or equals throws.
                if (SenderOrderFragment.senderOrderFragment != null && SenderOrderFragment.senderOrderFragment.orderId.equals(messge.getId())){
                    SenderOrderFragment.senderOrderFragment.initData();
                }

              break;
        }

    }

}
