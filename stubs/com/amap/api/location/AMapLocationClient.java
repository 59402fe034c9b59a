// Stand-in for the AMap location SDK's AMapLocationClient. The device's position is set by the JVM system
// properties location.lat and location.lng (degrees), with location.city (default 北京市) and
// location.district (default 朝阳区) for the address; they are read at each report. Without a position it
// reports error 12, as a phone without location permission or fix does. Reports come on the main looper:
// once per startLocation for a once-location option, else every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (option.onceLocation) started = false;
            else main.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation l = new AMapLocation();
        String lat = System.getProperty("location.lat"), lng = System.getProperty("location.lng");
        if (lat == null || lng == null) {
            l.errorCode = 12;
            l.errorInfo = "缺少定位权限或未获得定位结果";
            return l;
        }
        l.setLatitude(Double.parseDouble(lat));
        l.setLongitude(Double.parseDouble(lng));
        l.setTime(System.currentTimeMillis());
        l.city = System.getProperty("location.city", "北京市");
        l.district = System.getProperty("location.district", "朝阳区");
        if (option.needAddress) {
            l.address = String.format(Locale.US, "%s%s(%.5f,%.5f)", l.city, l.district, l.getLatitude(), l.getLongitude());
        }
        return l;
    }
}
