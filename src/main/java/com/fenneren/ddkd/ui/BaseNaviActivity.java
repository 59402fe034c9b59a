/*
 * Base for navigation screens built on the AMap navigation SDK. onCreate takes the shared AMapNavi
 * instance and registers this screen as its listener. The subclass must assign mAMapNaviView, make
 * this activity its view listener so onNaviViewLoaded fires, and fill mStartList and mEndList
 * before the view finishes loading. Loading triggers a default driving route calculation, a
 * successful calculation starts GPS navigation, and cancel or back stops navigation and finishes
 * the screen.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drive navigation between mStartList and mEndList: once the subclass's mAMapNaviView has loaded, the
 * route is planned and navigation starts when it is calculated. Back stops navigation and leaves.
 */
public class BaseNaviActivity extends BaseActivity implements AMapNaviViewListener, AMapNaviListener {
    protected List<NaviLatLng> mStartList = new ArrayList<>();
    protected List<NaviLatLng> mEndList = new ArrayList<>();
    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance hands out a shared navigator, so the listener added here is removed again in
        // onDestroy to stop callbacks to a destroyed screen.
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void onNaviViewLoaded() {
        // No waypoints are passed; both lists are read at this moment, so they must already be
        // filled when the view loads.
        mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, PathPlanningStrategy.DRIVING_DEFAULT);
    }

    @Override
    public void onCalculateRouteSuccess() {
        // GPSNaviMode follows the real device position rather than an emulated drive.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // Only a toast is shown; the screen stays open, and back still leaves through
        // onNaviCancel.
        showToast("路径规划失败");
    }

    @Override
    public void onNaviCancel() {
        mAMapNavi.stopNavi();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so leaving always goes through onNaviCancel and navigation is
        // stopped before finish.
        onNaviCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These forwards dereference mAMapNaviView without a check, so the subclass must assign it
        // in its onCreate.
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // stopNavi also runs in onNaviCancel when leaving by back; calling it here covers screens
        // finished any other way.
        super.onDestroy();
        mAMapNavi.removeAMapNaviListener(this);
        mAMapNavi.stopNavi();
        mAMapNaviView.onDestroy();
    }

    /**
     * Callbacks this screen does not use, left empty to satisfy the listener interfaces.
     */
    @Override public void onInitNaviFailure() {}
    @Override public void onInitNaviSuccess() {}
    @Override public void onStartNavi(int type) {}
    @Override public void onTrafficStatusUpdate() {}
    @Override public void onLocationChange(AMapNaviLocation location) {}
    @Override public void onGetNavigationText(int type, String text) {}
    @Override public void onEndEmulatorNavi() {}
    @Override public void onArriveDestination() {}
    @Override public void onReCalculateRouteForYaw() {}
    @Override public void onReCalculateRouteForTrafficJam() {}
    @Override public void onArrivedWayPoint(int index) {}
    @Override public void onGpsOpenStatus(boolean enabled) {}
    @Override public void onNaviInfoUpdated(AMapNaviInfo info) {}
    @Override public void onNaviInfoUpdate(NaviInfo info) {}
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    @Override public void showCross(AMapNaviCross cross) {}
    @Override public void hideCross() {}
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] recommended) {}
    @Override public void hideLaneInfo() {}
    @Override public void onCalculateMultipleRoutesSuccess(int[] routeIds) {}
    @Override public void notifyParallelRoad(int type) {}
}
