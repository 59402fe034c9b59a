// Stand-in for the AMap 3D map SDK's AMap: keeps the camera and the markers in memory; camera moves are
// reported to the camera listener on the main looper, as the real SDK does.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnCameraChangeListener cameraListener;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /**
     * This stub ignores the type, unlike the AMap SDK, which uses it to set how the my-location
     * layer behaves.
     */
    public void setMyLocationType(int type) {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * This stub ignores durationMs and never calls onCancel: the camera jumps at once, and the
     * listener and callback get the end position on a later main-looper pass.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        final CameraPosition to = camera = update.apply(camera, view.getWidth(), view.getHeight());
        main.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(to);
                cameraListener.onCameraChangeFinish(to);
            }
            if (callback != null) callback.onFinish();
        });
    }
}
