// Stand-in for the AMap 3D map SDK's BitmapDescriptor: the drawable resource of a marker icon.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
