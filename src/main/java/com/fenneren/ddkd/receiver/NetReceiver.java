package com.fenneren.ddkd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneren.ddkd.BaseApp;

/**
 * On each connectivity change, tells BaseApp and the API layer whether the network is up and
 * whether it is Wi-Fi or mobile.
 */
public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        BaseApp.setIsConnect(connected);
        BaseApp.setWifiState(connected && info.getType() == ConnectivityManager.TYPE_WIFI);
        BaseApp.setMobileConnect(connected && info.getType() == ConnectivityManager.TYPE_MOBILE);
        // The receiver is registered before BaseApp creates the API engine.
        if (BaseApp.getAppEngine() != null) {
            BaseApp.getAppEngine().setIsConnected(connected);
        }
    }
}
