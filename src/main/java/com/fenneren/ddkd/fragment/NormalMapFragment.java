/*
 * Shows the map, locates the device and plans a drive route between two order points.
 * onViewCreated wires the views and registers with the shared navigation instance. It then starts
 * the location client in initGPS and prepares the map in init. Each accepted fix fills latitude,
 * longitude, the address fields and mlatLng before getLoc runs. routeNaviPlan starts from mlatLng,
 * and its result comes back through onCalculateRouteSuccess, which draws the route and calls
 * setRegion to frame it. Camera moves set isMapMoving and reverse-geocode the point under
 * imgToSendOrder, and the send-order click is ignored until that result arrives.
 */
package com.fenneren.ddkd.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;

import java.util.ArrayList;

/**
 * Base map screen: owns the map view, a location client and the shared navigation instance, and
 * leaves each fix, send-order clicks and failed fixes to subclasses through getLoc,
 * clickToSendOrder and locFialed.
 */
public abstract class NormalMapFragment extends Fragment implements AMapLocationListener, LocationSource,
        AMapNaviListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private MapView mapView;
    private AMap aMap;

    /**
     * Coordinates of the last accepted fix; these, not the map centre, are what the send-order
     * click passes on.
     */
    public double latitude, longitude;
    /**
     * Full address of the last accepted fix.
     */
    private String mDetailAdress;
    /**
     * City and district of the last accepted fix, joined by one space.
     */
    private String mCityAdress;

    /**
     * Read once in initGPS: 0 is high accuracy, 1 battery saving, 2 device sensors; any other
     * value sets no mode.
     */
    private int locationMode = 1;
    /**
     * Set only from an accepted fix; unlike mlatLng, a cached courier location never replaces it.
     */
    private LatLng myLocationLatlng;
    public ImageView imgToMyLocation;
    public ImageView imgToSendOrder;


    private AMapLocation myLocation;
    /**
     * True from the start of a camera change until its reverse-geocode result arrives.
     */
    private boolean isMapMoving;
    private UiSettings mUiSettings;
    CameraUpdateFactory updateFactory;

    private MyLocationStyle myLocationStyle;
    private AMapNavi aMapNavi;
    private Bitmap mLocationBitmap;
    private Bitmap mSendBitmap;
    private Bitmap mReceiveBitmap;
    private LatLng toSendLatlng;
    private LatLng toReceiveLatlng;
    /**
     * TO_SEND or TO_RECEIVE from the last routeNaviPlan; it picks the route target, the end icon,
     * the extra marker and the intent extras.
     */
    private int mToWhere;
    public static final int TO_SEND = 0;
    public static final int TO_RECEIVE = 1;
    private RouteOverLay mNaviRouteOverlay;
    private GeocodeSearch mSearch;
    /**
     * Start of each planned route and target of toMyLocation; set by a fix or by the
     * courier-location overload.
     */
    public LatLng mlatLng;
    /**
     * Map point under the centre of imgToSendOrder; reset to 0 and an empty address while the
     * camera moves, filled in when it stops.
     */
    public double mMapMoveCenterImgLat;
    public double mMapMoveCenterImgLng;
    public String mMapMoveCenterImgAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decoded before the view exists, so the route overlay has its icons when a route comes
        // back.
        initBitmap();// 初始化利用的图片
        return inflater.inflate(R.layout.fragment_normal_map, container, false);
    }

    private void initBitmap() {
        Resources resources = getResources();
        mLocationBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_me);
        mSendBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_consignee);
        mReceiveBitmap = BitmapFactory.decodeResource(resources, R.drawable.map_goodsorigin);
    }

    protected void initOtherView(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subclass hook, run before the map and buttons are looked up.
        initOtherView(view);

        mapView = (MapView) view.findViewById(R.id.map);
        imgToMyLocation = (ImageView) view.findViewById(R.id.img_to_mylocation);
        imgToMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMyLocation(20);
            }
        });
        imgToSendOrder = (ImageView) view.findViewById(R.id.img_to_sendorder);
        imgToSendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the camera moves or its reverse geocode is still pending.
                if (!isMapMoving) {
                    clickToSendOrder(mCityAdress, mDetailAdress, latitude, longitude);
                }

            }
        });


        // Must run before init calls getMap.
        mapView.onCreate(savedInstanceState);

        // A shared instance; the listener added here is removed again in onDestroyView.
        aMapNavi = AMapNavi.getInstance(getActivity());

        if (aMapNavi != null) {
            aMapNavi.addAMapNaviListener(this);
        }

        // initGPS makes locationOption, which setLocationIntervalTime needs; init takes the map
        // and sets mUiSettings before setMapMove uses it to disable rotation.
        initGPS();
        init();
    }

    /**
     * Stops a running client before starting it, so fix requests begin again under the current
     * option.
     */
    private void locationAgain() {
        if (locationClient.isStarted()) {
            locationClient.stopLocation();
        }

        locationClient.startLocation();
    }

    /**
     * Builds the client with the application context, asks for an address and for GPS first, and
     * sets a 60000 ms (one minute) interval. It starts at once, so onLocationChanged can run soon
     * after onViewCreated.
     */
    private void initGPS() {
        //初始化定位
        locationClient = new AMapLocationClient(getContext().getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式
        switch (locationMode) {
            case 0:
                //高精度模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                break;
            case 1:
                //节电模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                break;
            case 2:
                //设备模式模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                break;
        }
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置需要显示地址信息
        locationOption.setNeedAddress(true);
        //设置优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        //设置发送定位请求的时间间隔
        locationOption.setInterval(1000*60);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void init() {
        // The map of this view; a rebuilt view brings a new one.
        aMap = mapView.getMap();

        mUiSettings = aMap.getUiSettings();
        aMap.setOnCameraChangeListener(this);
        //隐藏缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        // 隐藏定位按钮
        mUiSettings.setMyLocationButtonEnabled(false);
        //隐藏指南针
        mUiSettings.setCompassEnabled(false);
        // 禁止地图旋转手势
        setMapMove(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        updateFactory = new CameraUpdateFactory();

        // One overlay per map; each successful route plan sets its path and adds it again.
        mNaviRouteOverlay = new RouteOverLay(aMap, null);

        // Reverse-geocode results come back to onRegeocodeSearched.
        mSearch = new GeocodeSearch(getContext().getApplicationContext());
        mSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 设置定位时间间隔
     *
     * @param intervalTime (单位 s)
     */
    public void setLocationIntervalTime(int intervalTime) {
        // Null before initGPS and after onDestroyView, and then the call does nothing. The value
        // is in seconds: 30 gives 30000 ms.
        if (locationOption != null) {
            locationOption.setInterval(intervalTime * 1000);
            locationAgain();
        }
    }

    //设置地图是否可以手势旋转
    public void setMapMove(boolean b) {
        // Needs init to have run, as mUiSettings is set there.
        mUiSettings.setRotateGesturesEnabled(b);
    }


    public boolean isFirstIn = true;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are handled only while isFirstIn is true; a null fix is ignored.
        if (isFirstIn) {
            if (amapLocation != null) {
                // Error code 0 is a successful fix; any other code goes to locFialed.
                if (amapLocation.getErrorCode() == 0) {
                    // Clears all markers and overlays, drawn routes included, before the new fix
                    // is stored.
                    aMap.clear();
                    //定位成功回调信息，设置相关消息
                    myLocation = amapLocation;
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    mlatLng = new LatLng(latitude, longitude);
                    myLocationLatlng = new LatLng(latitude, longitude);
                    mDetailAdress = amapLocation.getAddress();
                    mCityAdress = amapLocation.getCity() + " " + amapLocation.getDistrict();

                    // Runs last, so the subclass sees every field already updated.
                    getLoc(myLocation);
                } else {
                    //定位失败回调
                    locFialed(amapLocation);
                }
            }
        }
    }


    /**
     * Subclasses receive each accepted fix here.
     */
    protected abstract void getLoc(AMapLocation amapLocation);

    /**
     * Does nothing unless a subclass overrides it; it gets the failed fix with its error code.
     */
    protected void locFialed(AMapLocation amapLocation) {

    }


    protected abstract void doSomething(Marker marker,AMapLocation amapLocation);

    /**
     * The size argument is not used; the zoom is always 10 then 20. mlatLng is null until a fix or
     * a cached courier location is set, and until then this does nothing.
     */
    public void toMyLocation(float size) {
        if (mlatLng == null) {
            return;
        }
        // Jumps to zoom 10 first, so the delayed animation always zooms in from the same level.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 10));
        // The zoom-in animation starts one second later; the UI thread is free meanwhile.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 20), 300, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });


            }
        }, 1000);

    }

    /**
     * Routes from mlatLng, which must be set first. TO_RECEIVE routes to endPoint and TO_SEND to
     * startPoint, and both points are stored for the framing and intent steps. Any other toWhere
     * clears the map and stores the points but plans nothing. The result comes back later through
     * onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    public void routeNaviPlan(int toWhere, LatLonPoint startPoint, LatLonPoint endPoint) {
        ArrayList<NaviLatLng> myLocationList = new ArrayList<NaviLatLng>();
        // A list of one point, as calculateDriveRoute takes lists.
        myLocationList.add(new NaviLatLng(mlatLng.latitude, mlatLng.longitude));

        // Removes the previous route and markers before the new one is drawn.
        aMap.clear();

        mToWhere = toWhere;
        toSendLatlng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
        toReceiveLatlng = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());

        ArrayList<NaviLatLng> startList = new ArrayList<NaviLatLng>();
        startList.add(new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude()));

        ArrayList<NaviLatLng> endList = new ArrayList<NaviLatLng>();
        endList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));

        if (toWhere == TO_RECEIVE) {
            aMapNavi.calculateDriveRoute(myLocationList, endList, null, PathPlanningStrategy.DRIVING_DEFAULT);
        } else if (toWhere == TO_SEND) {
            aMapNavi.calculateDriveRoute(myLocationList, startList, null, PathPlanningStrategy.DRIVING_DEFAULT);
        }
    }


    /**
     * 路径规划
     *
     * @param courierLocation 快递员缓存位置
     */
    public void routeNaviPlan(int toWhere, LatLonPoint startPoint, LatLonPoint endPoint, LatLonPoint courierLocation) {
        //没有定位到 快递员缓存位置
        mlatLng = new LatLng(courierLocation.getLatitude(), courierLocation.getLongitude());
        // mlatLng keeps the courier location afterwards, so toMyLocation also moves there.
        routeNaviPlan(toWhere, startPoint, endPoint);
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();

        // Every resume wipes the drawn route and markers.
        aMap.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //在fragment的视图销毁时执行mapView.onDestroy ()，实现地图生命周期管理
        mapView.onDestroy();

        // The shared navigation instance must not keep calling this fragment.
        if (aMapNavi != null) {
            aMapNavi.removeAMapNaviListener(this);
        }

        // Releases the location client that this view started; the null fields keep
        // setLocationIntervalTime from using it after destroy.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Keeps the first listener; later calls do not replace it.
        if (mListener == null) {
            mListener = listener;
        }
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }


    @Override
    public void onCalculateRouteSuccess() {
        // No path means nothing is drawn and the camera stays put.
        AMapNaviPath path = aMapNavi.getNaviPath();
        if (path == null) {
            return;
        }

        // The start icon is the device marker; the end icon follows mToWhere.
        mNaviRouteOverlay.setStartPointBitmap(mLocationBitmap);
        if (mToWhere == TO_RECEIVE) {
            mNaviRouteOverlay.setEndPointBitmap(mReceiveBitmap);
        } else if (mToWhere == TO_SEND) {
            mNaviRouteOverlay.setEndPointBitmap(mSendBitmap);
        }
        mNaviRouteOverlay.setAMapNaviPath(path);
        mNaviRouteOverlay.addToMap();

        // myLocationLatlng is the latest GPS fix, not the cached courier location, so the framing
        // can differ from the route start.
        setRegion(myLocationLatlng, toSendLatlng, toReceiveLatlng);
    }

    MarkerOptions markerOptions;

    private void setRegion(LatLng myLocation, LatLng toSend, LatLng toReceive) {
        // Without a GPS fix, as when only a courier location was given, the route stays drawn but
        // gets no marker or framing.
        if (myLocation == null || toSend == null || toReceive == null) {

            return;
        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(myLocation);
        builder.include(toSend);
        builder.include(toReceive);

        markerOptions = new MarkerOptions();
        // The marker goes on the point the route does not end at: TO_RECEIVE marks the send point,
        // TO_SEND the receive point.
        if (mToWhere == TO_RECEIVE) {
            markerOptions.position(toSend);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_consignee));

        } else if (mToWhere == TO_SEND) {
            markerOptions.position(toReceive);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_goodsorigin));
        }

        markerOptions.setFlat(true);
        aMap.addMarker(markerOptions);

        // Animates over 1500 ms to the bounds of all three points with 10 px padding, then snaps
        // to 15 px padding when the animation ends; a cancelled animation skips the snap.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10),
                1500, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 15));
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }


    @Override
    public void onCalculateRouteFailure(int i) {
        // The error code is not used; every failure shows the same toast.
        ToastUtils.showToast("路径规划失败");
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    public void startNavi(Intent intent) {
        // Returns silently unless a GPS fix and a planned route both exist.
        if (myLocationLatlng == null || toSendLatlng == null || toReceiveLatlng == null) {

            return;
        }

        // TO_RECEIVE navigates from the send point to the receive point, and TO_SEND from the
        // current GPS fix to the send point. Any other value adds no extras but still starts the
        // activity.
        if (mToWhere == TO_RECEIVE) {
            intent.putExtra("startNaviPoint", new NaviLatLng(toSendLatlng.latitude, toSendLatlng.longitude));
            intent.putExtra("endNaviPoint", new NaviLatLng(toReceiveLatlng.latitude, toReceiveLatlng.longitude));
        } else if (mToWhere == TO_SEND) {
            intent.putExtra("startNaviPoint", new NaviLatLng(myLocationLatlng.latitude, myLocationLatlng.longitude));
            intent.putExtra("endNaviPoint", new NaviLatLng(toSendLatlng.latitude, toSendLatlng.longitude));
        }

        getActivity().startActivity(intent);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The centre fields are reset so no stale point or address is read while the map moves.
        isMapMoving = true;
        mMapMoveCenterImgAddress = "";
        mMapMoveCenterImgLat = 0;
        mMapMoveCenterImgLng = 0;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // The image's centre in its parent's pixels: left 100 and width 40 give x 120.
        int imgHeight = imgToSendOrder.getHeight();
        int imgWidth = imgToSendOrder.getWidth();
        int imgLeft = imgToSendOrder.getLeft();
        int imgTop = imgToSendOrder.getTop();

        int x = imgLeft + imgWidth / 2;
        int y = imgTop + imgHeight / 2;

        Projection projection = aMap.getProjection();
        // Converts that screen point to a map coordinate.
        LatLng latLng = projection.fromScreenLocation(new Point(x, y));
        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Search radius 200 around the point, with coordinates of type autonavi.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");

        // The request is asynchronous; the coordinates are stored at once, the address only when
        // onRegeocodeSearched runs.
        mSearch.getFromLocationAsyn(query);
        mMapMoveCenterImgLat = latLng.latitude;
        mMapMoveCenterImgLng = latLng.longitude;
    }


    /**
     * Receives the last fix's city, address and coordinates, not the centre point.
     */
    protected abstract void clickToSendOrder(String city, String adress, double latitude, double longitude);

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // A failed search (e.g. no network) has no address; the centre's address then stays empty.
        RegeocodeAddress regeocodeAddress = regeocodeResult == null ? null : regeocodeResult.getRegeocodeAddress();
        if (regeocodeAddress != null) {
            mMapMoveCenterImgAddress = regeocodeAddress.getFormatAddress();
        }
        // Unlocks the send-order click.
        isMapMoving = false;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
