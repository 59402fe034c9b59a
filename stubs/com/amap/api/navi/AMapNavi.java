// Stand-in for the AMap navigation SDK's AMapNavi (one shared instance). A drive route is the chain of
// straight lines between the given points (great-circle metres, 30 km/h); startNavi announces the route
// through onGetNavigationText. Every callback comes on the main looper, to every listener added.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static AMapNavi instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /**
     * The strategy argument is ignored here, while the SDK uses it to choose how the route is
     * planned along the road network.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        final int error = from.isEmpty() || from.get(0) == null ? 3 : to.isEmpty() || to.get(0) == null ? 6 : 0;
        if (error != 0) {
            path = null;
            dispatch(l -> l.onCalculateRouteFailure(error));
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) points.addAll(wayPoints);
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        path = new AMapNaviPath(points, (int) length, (int) (length / (30 / 3.6)));
        dispatch(AMapNaviListener::onCalculateRouteSuccess);
        return true;
    }

    /**
     * The mode is only passed on to onStartNavi, and no position is followed, whereas the SDK's
     * GPS mode guides by the device's location.
     */
    public boolean startNavi(final int mode) {
        if (path == null) return false;
        navigating = true;
        NaviLatLng a = path.getStartPoint(), b = path.getEndPoint();
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double dl = Math.toRadians(b.getLongitude() - a.getLongitude());
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)));
        String length = distance(path.getAllLength());
        final String[] texts = {
                String.format(Locale.US, "开始导航，全程%s，预计%d分钟", length, Math.max(1, Math.round(path.getAllTime() / 60f))),
                "向" + DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8] + "方向出发",
                "沿当前道路行驶" + length + "，到达目的地"};
        dispatch(l -> l.onStartNavi(mode));
        for (final String text : texts) dispatch(l -> {
            if (navigating) l.onGetNavigationText(1, text);
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    private void dispatch(final Consumer<AMapNaviListener> call) {
        main.post(() -> new ArrayList<>(listeners).forEach(call));
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    private static String distance(int metres) {
        return metres >= 1000 ? String.format(Locale.US, "%.1f公里", metres / 1000f) : metres + "米";
    }
}
