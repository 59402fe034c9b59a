// Stand-in for the AMap 3D map SDK's Marker: what AMap.addMarker put on the map.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
