// Stand-in for the AMap search SDK's GeocodeSearch. No gazetteer is shipped: reverse geocoding names the
// point by the configured city and district (JVM properties location.city, default 北京市, and
// location.district, default 朝阳区) and its coordinates. The answer comes on the main looper with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final String address = String.format(Locale.US, "%s%s(%.5f,%.5f)", System.getProperty("location.city", "北京市"),
                System.getProperty("location.district", "朝阳区"), query.point.getLatitude(), query.point.getLongitude());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 0);
        });
    }
}
