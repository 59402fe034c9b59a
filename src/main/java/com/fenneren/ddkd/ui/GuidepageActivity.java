/*
 * Splash screen that waits one second and then opens one of three screens. initData picks a state
 * from the stored "guide" value and the saved token, and posts it to the handler with a delay. The
 * handler turns that state into a broadcast on BROADCAST_ACTION, which the receiver registered in
 * onCreate maps to the login, guide pager or main screen; each of these start methods also
 * finishes this activity. A background thread meanwhile fills the version label. The receiver is
 * unregistered in onDestroy.
 */
package com.fenneren.ddkd.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;

// 启动页
public class GuidepageActivity extends Activity {
    /**
     * Action shared by the broadcast built in the handler and the filter registered in onCreate;
     * the two must match for any navigation to happen.
     */
    public static final String BROADCAST_ACTION = "com.fnn.qyg";
    /**
     * Extra key carrying the state code: -1 for login, 1 for main, 2 for the guide pager.
     */
    public static final String BROADCAST_STATE = "STATE";
    private static final String TAG = "GuidepageActivity";
    private MyBroadcastReceiver receive;
    private SharedPreferences state;
    /**
     * Relays each delayed state code as a broadcast; codes other than -1, 1 and 2 are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;

            switch (msg.what) {
                case -1:
                    intent = new Intent();
                    intent.setAction(BROADCAST_ACTION);
                    intent.putExtra(BROADCAST_STATE, -1);
                    sendBroadcast(intent);
                    break;
                case 1:
                    intent = new Intent();
                    intent.setAction(BROADCAST_ACTION);
                    intent.putExtra(BROADCAST_STATE, 1);
                    sendBroadcast(intent);
                    break;
                case 2:
                    intent = new Intent();
                    intent.setAction(BROADCAST_ACTION);
                    intent.putExtra(BROADCAST_STATE, 2);
                    sendBroadcast(intent);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash shows without a status bar.
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_guide);

        // The version is read on a background thread; the label is set on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the version name is read, so no flags are passed; on
                    // NameNotFoundException the label keeps its layout text.
                    final PackageInfo packageInfo = getPackageManager().getPackageInfo(BaseApp.getInstance().getPackageName(), 0);
                    final TextView textView = (TextView) findViewById(R.id.banben);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText("V" + packageInfo.versionName);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        state = BaseApp.getState();
        receive = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        // Registered before initData posts its message, so the receiver exists when the delayed
        // broadcast arrives.
        registerReceiver(receive, filter);
        initData();
    }

    private void initData() {
        // A zero "guide" value, which includes the key never having been written, routes to the
        // guide pager; for example a first launch gives num 0 and state 2.
        int num = state.getInt("guide", 0);

        if (num == 0) {
            Message obtain = Message.obtain();
            obtain.what = 2;
            handler.sendMessageDelayed(obtain, 1000);
        } else {
            // Once the guide has been seen, a null token leads to login (state -1) and any stored
            // token leads to the main screen (state 1).
            if (BaseApp.getToken() == null) {
                Message obtain = Message.obtain();
                obtain.what = -1;
                handler.sendMessageDelayed(obtain, 1000);
            } else {
                Message obtain = Message.obtain();
                obtain.what = 1;
                handler.sendMessageDelayed(obtain, 1000);
            }
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receive);
    }

    public void startLoginActivity() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void startPagerActivity() {
        Intent intent = new Intent(getApplicationContext(), PageActivity.class);
        startActivity(intent);
        finish();
    }

    public void startMainActivity() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();

    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1, so it falls back to the login screen.
            switch (intent.getIntExtra(BROADCAST_STATE, -1)) {
                case -1:
                    startLoginActivity();
                    break;
                case 1:
                    startMainActivity();
                    break;
                case 2:
                    startPagerActivity();
                    break;
                default:
                    break;
            }

        }
    }


}
