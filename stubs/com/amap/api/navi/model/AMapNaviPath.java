// Stand-in for the AMap navigation SDK's AMapNaviPath: the planned points, length (m) and time (s).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> points;
    private final int allLength, allTime;

    public AMapNaviPath(List<NaviLatLng> points, int allLength, int allTime) {
        this.points = points;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public NaviLatLng getStartPoint() {
        return points.get(0);
    }

    public NaviLatLng getEndPoint() {
        return points.get(points.size() - 1);
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }
}
