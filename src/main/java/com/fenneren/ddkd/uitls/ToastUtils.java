/*
 * Shows a toast from a string or a string resource using the application context, choosing the
 * duration by text length.
 */
package com.fenneren.ddkd.uitls;

import android.widget.Toast;

import com.fenneren.ddkd.BaseApp;

public class ToastUtils {

    public static void showToast(String msg){
        // Text longer than ten characters gets the long duration: a 4-character message is short
        // and an 11-character one is long. A null msg throws here.
        if (msg.length() > 10){
            Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int msg){
        String msgStr = BaseApp.getInstance().getResources().getString(msg);
        if (msgStr.length() > 10){
            Toast.makeText(BaseApp.getInstance(), msgStr, Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(BaseApp.getInstance(), msgStr, Toast.LENGTH_SHORT).show();
        }
    }

}
