/*
 * Application that, in the main process only, loads the saved token, uid and phone from
 * preferences, creates the shared ApiImpl, registers a connectivity receiver and an "action_error"
 * receiver, and starts ShareSDK. Most state lives in static fields behind static accessors, so
 * callers in another process, or before onCreate, get null or a NullPointerException (getUsedAddr
 * dereferences usedAddr). A second preferences file keeps a five-slot recent-search history, and
 * activity lifecycle callbacks track whether the main activity is in the foreground.
 */
package com.fenneren.ddkd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.fenneren.ddkd.receiver.NetReceiver;
import com.fenneren.ddkd.receiver.TokenOutDateReceiver;
import com.fenneren.ddkd.ui.MainActivity;
import com.fenneren.ddkd.uitls.CustomActivityManager;
import com.fentetia.api.apicore.ApiImpl;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.Index;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BaseApp";
    public static final String pageName = "ddkd";
    /**
     * Created once in initAppForMainProcess and null everywhere else, so getAppEngine and logout
     * depend on the main-process start.
     */
    protected static ApiImpl appEngine;
    /**
     * Preferences named by pageName; holds the "token", "uid" and "mobile" entries read at
     * startup.
     */
    private static SharedPreferences login_state;
    /**
     * History store with keys pos0..pos4, lats0..lats4, lngs0..lngs4, plus city_id.
     */
    private static SharedPreferences usedAddr;
    private static boolean wifiState;
    private static boolean mobileConnect;
    private static Boolean isinstruction = false;
    /**
     * Assigned near the end of initAppForMainProcess, so getInstance returns null before then and
     * in other processes.
     */
    private static BaseApp instance;

    private static Index index;
    private static String currentVersion;
    private NetReceiver mReceiver;

    public static String getCurrentVersion() {
        return currentVersion;
    }

    public static void setCurrentVersion(String currentVersion) {
        BaseApp.currentVersion = currentVersion;
    }

    public static Index getIndex() {
        return index;
    }

    public static void setIndex(Index index) {
        BaseApp.index = index;
    }


    /**
     * In-memory copies only: their setters never write preferences, so a value set here is lost on
     * restart unless stored elsewhere.
     */
    private static String phone, uid, token, name;

    public static String getName() {
        return name;
    }

    public static void setName(String name) {
        BaseApp.name = name;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * Foreground flag: set true on any activity resume, set false only by onActivityPaused.
     */
    private static Boolean isAppRun = true;
    public static CustomActivityManager customActivityManager = null;

    public CustomActivityManager getActivityManager() {
        return customActivityManager;
    }

    public void setActivityManager(CustomActivityManager customActivityManager) {
        // Writes the static field, so it replaces the manager set during main-process
        // initialisation for every caller.
        this.customActivityManager = customActivityManager;
    }

    private static boolean isConnect = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"---BaseApp启动");
        // Null when the process list is unavailable or holds no entry for this pid; then nothing
        // is initialised at all.
        String currentProcName = getProcessName(this, android.os.Process.myPid());
        // only the main process initialises the app state
        if (currentProcName != null) {
            boolean defaultProcess = currentProcName.equals(this.getPackageName());
            if (defaultProcess) {
                initAppForMainProcess();
            }
        }
    }

    private void initAppForMainProcess() {
        isConnect = true;
        login_state = this.getSharedPreferences(pageName, Context.MODE_PRIVATE);
        usedAddr = this.getSharedPreferences("usedAddr", Context.MODE_PRIVATE);
        mReceiver = new NetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered at startup and never unregistered here, so the NetReceiver lives as long as
        // the process.
        registerReceiver(mReceiver, filter);


        customActivityManager = CustomActivityManager.getScreenManager();
        registerActivityLifecycleCallbacks(this);
        TokenOutDateReceiver tokenReceiver = new TokenOutDateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_error");
        registerReceiver(tokenReceiver, intentFilter);
        // The engine must exist before the saved token is applied, because setToken is called on
        // it just below.
        appEngine = new ApiImpl(this);
        String _token = login_state.getString("token", null);
        String _uid = login_state.getString("uid", null);
        String _phone = login_state.getString("mobile", null);
        // A missing or empty stored value skips its setter and leaves the static field null.
        if (!TextUtils.isEmpty(_token)) {
            setToken(_token);
            appEngine.setToken(_token);
        }

        if (!TextUtils.isEmpty(_phone)) {
            setPhone(_phone);
        }
        if (!TextUtils.isEmpty(_uid)) {
            setUid(_uid);
        }
        instance = this;
        ShareSDK.initSDK(getApplicationContext());
    }

    /**
     * Scans the running processes for a matching pid and returns its name, or null if the list is
     * null or has no match.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static ApiImpl getAppEngine() {
        return appEngine;
    }

    public static SharedPreferences getState() {
        return login_state;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String _uid) {
        uid = _uid;
    }

    public static Boolean getIsinstruction() {
        return isinstruction;
    }

    public static void setIsinstruction(Boolean isinstruction) {
        BaseApp.isinstruction = isinstruction;
    }


    public static void setToken(String _token) {
        token = _token;
    }

    public static String getToken() {
        return token;
    }

    public static Boolean getIsAppRun() {
        return isAppRun;
    }

    public static void logout() {

        // Errors are ignored; only a response with status 1 clears the stored token, and the
        // static token field is not changed here.
        appEngine.logout(new OkHttpClientManager.ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BaseEntity response) {
                if (response.getStatus() == 1) {
                    // Stored as "" rather than removed; on the next start TextUtils.isEmpty treats
                    // "" as absent, so no token is restored.
                    getState().edit().putString("token", "").commit();
                }
            }
        });
    }

    /**
     * Returns only the non-empty slots in order 0..4; the pos, lat and lng lists stay
     * index-aligned only while each slot's three values are all set or all empty.
     */
    public static List<String> getUsedAddr() {
        List<String> usedSearch = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (!TextUtils.isEmpty(usedAddr.getString("pos" + i, ""))) {
                usedSearch.add(usedAddr.getString("pos" + i, ""));
            }
        }
        return usedSearch;
    }

    public static List<String> getUsedLats() {
        List<String> usedLats = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (!TextUtils.isEmpty(usedAddr.getString("lats" + i, ""))) {
                usedLats.add(usedAddr.getString("lats" + i, ""));
            }
        }
        return usedLats;
    }

    public static List<String> getUsedLngs() {
        List<String> usedLngs = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (!TextUtils.isEmpty(usedAddr.getString("lngs" + i, ""))) {
                usedLngs.add(usedAddr.getString("lngs" + i, ""));
            }
        }
        return usedLngs;
    }

    public static int getCityId() {
        // Returns 1 when no search has ever been saved.
        return usedAddr.getInt("city_id", 1);
    }

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        BaseApp.phone = phone;
    }

    /**
     * Skips the write entirely, city_id included, when newPos already matches any slot; the match
     * compares the position text only, not the coordinates. An empty newPos is also dropped while
     * any slot is still empty. Otherwise slot 0 is discarded: starting empty, adding A gives
     * ["","","","",A], then adding B gives ["","","",A,B].
     */
    public static void setUsedSearch(String newPos, String lat, String lng, int city_id) {
        boolean flag = true;
        String[] poss = new String[5];
        String[] lats = new String[5];
        String[] lngs = new String[5];
        for (int i = 0; i < 5; i++) {
            poss[i] = usedAddr.getString("pos" + i, "");
            lats[i] = usedAddr.getString("lats" + i, "");
            lngs[i] = usedAddr.getString("lngs" + i, "");
            if (poss[i].equals(newPos)) {
                flag = false;
            }
        }
        // shift the history by one slot and append the new entry at the end
        if (flag) {
            SharedPreferences.Editor editor = usedAddr.edit();
            editor.putString("pos0", poss[1]);
            editor.putString("pos1", poss[2]);
            editor.putString("pos2", poss[3]);
            editor.putString("pos3", poss[4]);
            editor.putString("pos4", newPos);
            editor.putString("lats0", lats[1]);
            editor.putString("lats1", lats[2]);
            editor.putString("lats2", lats[3]);
            editor.putString("lats3", lats[4]);
            editor.putString("lats4", lat);
            editor.putString("lngs0", lngs[1]);
            editor.putString("lngs1", lngs[2]);
            editor.putString("lngs2", lngs[3]);
            editor.putString("lngs3", lngs[4]);
            editor.putString("lngs4", lng);
            editor.putInt("city_id", city_id);
            // commit writes synchronously on the calling thread, so the history is on disk before
            // the method returns.
            editor.commit();
        }
    }

    public static boolean isWifiState() {
        return wifiState;
    }

    public static void setWifiState(boolean wifiState) {
        BaseApp.wifiState = wifiState;
    }

    public static boolean isMobileConnect() {
        return mobileConnect;
    }

    public static void setMobileConnect(boolean mobileConnect) {
        BaseApp.mobileConnect = mobileConnect;
    }

    /**
     * Starts true and is reset to true at main-process startup; only setIsConnect changes it
     * afterwards.
     */
    public static boolean isConnect() {
        return isConnect;
    }

    public static void setIsConnect(boolean isConnect) {
        BaseApp.isConnect = isConnect;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        isAppRun = true;
    }

    /**
     * isAppRun becomes false only when the main activity is paused while it is still the manager's
     * current activity (none is current once a 403 has closed every screen); any resume sets it
     * back to true.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // If MainActivity.mainActivity is null, equals returns false and the flag is left
        // unchanged.
        if (activity.equals(MainActivity.mainActivity)
                && customActivityManager.currentActivity() != null
                && customActivityManager.currentActivity().getComponentName()
                .equals(activity.getComponentName())) {
            isAppRun = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
