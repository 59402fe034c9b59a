// Stand-in for the AMap search SDK's PoiSearch. No gazetteer is shipped: a search answers, on the main
// looper with rCode 0, a page of up to five places named after the keyword (the keyword and its four
// gates), a few hundred metres apart around the device position (JVM properties location.lat/location.lng,
// else a fixed city centre), in the query's city.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String query, city;
        int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
        }

        public void setCityLimit(boolean limit) {
        }
    }

    private static final String[] NAMES = {"", "东门", "南门", "西门", "北门"};
    private static final double[][] OFFSETS = {{0, 0}, {0, 0.004}, {-0.003, 0}, {0, -0.004}, {0.003, 0}};
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String lat = System.getProperty("location.lat"), lng = System.getProperty("location.lng");
        boolean fix = lat != null && lng != null;
        double la = fix ? Double.parseDouble(lat) : 39.90923, ln = fix ? Double.parseDouble(lng) : 116.397428;
        String district = query.city.equals(System.getProperty("location.city", "北京市"))
                ? System.getProperty("location.district", "朝阳区") : "";
        final ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < Math.min(NAMES.length, query.pageSize); i++) {
            pois.add(new PoiItem(query.query + NAMES[i],
                    new LatLonPoint(la + OFFSETS[i][0], ln + OFFSETS[i][1]), query.city, district));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(query, pois), 0);
        });
    }
}
