// Stand-in for the AMap 3D map SDK's MarkerOptions.
package com.amap.api.maps.model;

/**
 * Write-only here; the SDK's MarkerOptions also has getters such as getPosition.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
