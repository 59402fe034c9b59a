// Stand-in for the AMap 3D map SDK's CameraUpdate: a target and zoom, or bounds fitted into the view with a
// padding (Web Mercator, 256 px tiles); an update to no target leaves the camera where it is.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        if (bounds == null) return target == null ? from : new CameraPosition(target, zoom);
        double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
        double y1 = Projection.y(bounds.southwest.latitude), y2 = Projection.y(bounds.northeast.latitude);
        LatLng centre = new LatLng(Projection.lat((y1 + y2) / 2), Projection.lng((x1 + x2) / 2));
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w <= 0 || h <= 0) return new CameraPosition(centre, from.zoom);
        double scale = Math.min(w / (x2 - x1), h / (y1 - y2));
        return new CameraPosition(centre, (float) Math.max(3, Math.min(20, Math.log(scale) / Math.log(2))));
    }
}
