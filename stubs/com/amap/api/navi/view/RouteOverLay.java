// Stand-in for the AMap navigation SDK's RouteOverLay: puts markers at the path's start and end on the map
// (the plain map view draws no route line).
package com.amap.api.navi.view;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;

    public RouteOverLay(AMap map, AMapNaviPath path) {
        this.map = map;
        this.path = path;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public void addToMap() {
        for (NaviLatLng p : new NaviLatLng[]{path.getStartPoint(), path.getEndPoint()}) {
            map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude())));
        }
    }
}
