/*
 * Shows a map with a driving route from the user's first location fix to either the send place or
 * the receive place passed in the intent; when the operator type is 0, the route starts from the
 * courier's position instead. onCreate sets up navigation and voice, the views, the marker icons
 * and location updates. The first good fix in onLocationChanged reads the intent and plans the
 * TO_SEND route. AMapNavi answers through onCalculateRouteSuccess, which draws the route and
 * frames the camera, or through onCalculateRouteFailure. The isRountPlaning flag makes the route
 * buttons wait until one of these callbacks resets it.
 */
package com.fenneren.ddkd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.util.TTSController;

import java.util.ArrayList;

public class LocationActivity extends BaseActivity implements AMapLocationListener,
		AMapNaviListener, View.OnClickListener, TopBar.TopBarClickListener {
	/**
	 * 到发货地
	 */
	public static final int TO_SEND = 0;
	/**
	 * 到取货地
	 */
	public static final int TO_RECEIVE = 1;

	/**
	 * Assigned in onCreate before initLocationClient, which builds the location client from it; it
	 * also serves as the context for toasts and for starting NaviActivity.
	 */
	public Activity mContext;

	private MapView mapView;
	private TopBar topBar;

	private AMap mAMap;
	private TTSController ttsManager;// 语音
	private AMapNavi aMapNavi;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	private Button mToSend;
	private Button mToReceive;

	private LatLonPoint mSendLatlng;
	private LatLonPoint mReceiveLatlng;
	private LatLonPoint mCourierLocation;
	/**
	 * These fixed coordinates only initialize the field; nothing in this class reads mNaviStart,
	 * mNaviEnd or the two point lists.
	 */
	private NaviLatLng mNaviStart = new NaviLatLng(39.989614, 116.481763);
	private NaviLatLng mNaviEnd = new NaviLatLng(39.983456, 116.315495);
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	MarkerOptions markerOptions;

	/**
	 * 是否第一次进入地图
	 */
	private boolean isFirstIn = true;
	/**
	 * 操作人类型，0为快递员
	 */
	private int mScanPeopleType = 0;

	/**
	 * Created once with no path in initGaoDeMap. Each route success gives it the new path and
	 * icons and adds it to the map again, after routeNaviPlan's mAMap.clear has removed the old
	 * drawing.
	 */
	private RouteOverLay mNaviRouteOverlay;
	/**
	 * 我的定位
	 */
	private LatLng myLocationLatlng;
	/**
	 * 路线起点（我的定位或快递员位置）
	 */
	private LatLng mlatLng;
	/**
	 * 发货地
	 */
	private LatLng toSendLatlng;
	/**
	 * 收货地
	 */
	private LatLng toReceiveLatlng;
	// 我的位置
	private Bitmap mLocationBitmap;
	// 发货地
	private Bitmap mSendBitmap;
	// 取货地
	private Bitmap mReceiveBitmap;
	// 到发货地还是收货地
	private int mToWhere;
	// 规划路线时不能进行操作，防止地图乱掉
	private boolean isRountPlaning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化语音模块、路线计算模块等
		ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		// The navigator is obtained as a shared instance, and both this activity and the voice
		// controller listen to it. Route results therefore arrive in the callbacks below rather
		// than as return values.
		aMapNavi = AMapNavi.getInstance(this);
		aMapNavi.addAMapNaviListener(this);
		aMapNavi.addAMapNaviListener(ttsManager);

		// The layout must be set before initView and initGaoDeMap look up their views.
		setContentView(R.layout.activity_base_location_map);
		initView();
		// This must come before initLocationClient, which passes mContext to the location client;
		// if the order were swapped, the client would get null.
		mContext = this;
		initBitmap();
		// 首先初始化高德地图
		initGaoDeMap(savedInstanceState);
		// 初始化定位
		initLocationClient();
	}

	/**
	 * Requests high-accuracy, GPS-first fixes with address data and reports them to
	 * onLocationChanged. The interval of 6,000,000 ms is 100 minutes. Only the first good fix is
	 * used anyway, because onLocationChanged clears isFirstIn then.
	 */
	private void initLocationClient() {
		locationClient = new AMapLocationClient(mContext);
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置回调监听器
		locationClient.setLocationListener(this);
		// 设置返回地址信息
		locationOption.setNeedAddress(true);
		// 设置是否优先返回GPS定位结果
		locationOption.setGpsFirst(true);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(6000000);
		// 开始定位
		locationClient.startLocation();
	}

	/**
	 * 获取上个界面传入的数据
	 */
	private void getPassKeys() {
		// Coordinates come in as decimal strings. A missing extra or a non-number makes
		// parseDouble throw, and the catch shows a toast while keeping every field assigned before
		// the failure. For example, valid send and receive values with a bad courier value keep
		// both places but leave mCourierLocation null.
		try {
			// 获取地图坐标
			mSendLatlng = new LatLonPoint(Double.parseDouble(getIntent()
					.getStringExtra("send_place_lat")), Double
					.parseDouble(getIntent().getStringExtra("send_place_lng")));
			mReceiveLatlng = new LatLonPoint(Double.parseDouble(getIntent()
					.getStringExtra("get_place_lat")), Double
					.parseDouble(getIntent().getStringExtra("get_place_lng")));
			// When the extra is absent this gives -1, which takes the non-courier branch.
			mScanPeopleType = getIntent().getIntExtra("OPERATE_PERSON_TYPE", -1);

			// Courier mode relabels both buttons and also needs the courier's own position as the
			// route origin.
			if (mScanPeopleType == 0) {
				mToSend.setText("快递员到发货地路线");
				mToReceive.setText("快递员到收货地路线");
				mCourierLocation = new LatLonPoint(Double.parseDouble(getIntent()
						.getStringExtra("courier_lat")), Double.parseDouble(getIntent()
						.getStringExtra("courier_lng")));
			} else {
				topBar.setRightText(R.string.rount_navi);
				mToSend.setText("到发货地路线");
				mToReceive.setText("到收货地路线");
			}
		} catch (Exception e) {
			showToast("获取地图坐标错误");
		}
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setTitle(R.string.rount_location);
		topBar.setRightText(R.string.rount_navi);
		mToSend = (Button) findViewById(R.id.btn_to_send);
		mToReceive = (Button) findViewById(R.id.btn_to_receive);
		mToSend.setOnClickListener(this);
		mToReceive.setOnClickListener(this);
	}

	/**
	 * Function: 初始化高德地图
	 * 
	 * @param savedInstanceState
	 *            savedInstanceState
	 */
	private void initGaoDeMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before getMap is called. The
		// lifecycle overrides below forward onResume, onPause, onSaveInstanceState and onDestroy
		// in the same way.
		mapView.onCreate(savedInstanceState);
		mAMap = mapView.getMap();
		UiSettings mUiSettings = mAMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);// 禁用缩放
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setCompassEnabled(false);

		// No path exists yet; onCalculateRouteSuccess supplies one.
		mNaviRouteOverlay = new RouteOverLay(mAMap, null);

	}

	/**
	 * Decoded once. In onCalculateRouteSuccess the start point always gets the my-location icon,
	 * and the end point gets the send or receive icon.
	 */
	private void initBitmap() {
		Resources mResources = getResources();
		// 初始化图片
		mLocationBitmap = BitmapFactory
				.decodeResource(mResources, R.drawable.map_me);
		mSendBitmap = BitmapFactory.decodeResource(mResources, R.drawable.map_goodsorigin);
		mReceiveBitmap = BitmapFactory.decodeResource(mResources,
				R.drawable.map_consignee);
	}

	/**
	 * Plans a drive from mlatLng to startPoint (the send place) for TO_SEND or to endPoint (the
	 * receive place) for TO_RECEIVE. mlatLng must already be set, either by the first fix or by
	 * the courier overload, or reading it throws. Both places are stored for setRegion and
	 * startNavi, whichever one is chosen.
	 */
	public void routeNaviPlan(int toWhere, LatLonPoint startPoint,
			LatLonPoint endPoint) {
		// Removes the previous route overlay so only the new one shows.
		mAMap.clear();// 清理地图上的所有覆盖物

		ArrayList<NaviLatLng> myLocationList = new ArrayList<NaviLatLng>();
		myLocationList.add(new NaviLatLng(mlatLng.latitude, mlatLng.longitude));
		mToWhere = toWhere;
		toSendLatlng = new LatLng(startPoint.getLatitude(),
				startPoint.getLongitude());

		toReceiveLatlng = new LatLng(endPoint.getLatitude(),
				endPoint.getLongitude());

		ArrayList<NaviLatLng> startList = new ArrayList<NaviLatLng>();// 准备出发点list
		startList.add(new NaviLatLng(startPoint.getLatitude(), startPoint
				.getLongitude()));// 普通导航只有一个点

		ArrayList<NaviLatLng> endList = new ArrayList<NaviLatLng>();
		endList.add(new NaviLatLng(endPoint.getLatitude(), endPoint
				.getLongitude()));
		// Set before the request so button clicks wait for it. A toWhere other than the two
		// constants sends no request and leaves the flag set.
		isRountPlaning = true;
		// The null argument means no waypoints. The computed path is fetched later in
		// onCalculateRouteSuccess.
		if (toWhere == TO_RECEIVE) {
			// 最后一个参数表示路径计算策略，详细请看PathPlanningStrategy
			aMapNavi.calculateDriveRoute(myLocationList, endList, null,
					PathPlanningStrategy.DRIVING_DEFAULT);
		} else if (toWhere == TO_SEND) {
			aMapNavi.calculateDriveRoute(myLocationList, startList, null,
					PathPlanningStrategy.DRIVING_DEFAULT);

		}
	}

	/**
	 * Courier variant: it makes the courier's position the route origin, and mlatLng keeps that
	 * value until it is assigned again.
	 */
	public void routeNaviPlan(int toWhere, LatLonPoint startPoint,
			LatLonPoint endPoint, LatLonPoint courierLocation) {
		mlatLng = new LatLng(courierLocation.getLatitude(),
				courierLocation.getLongitude());
		routeNaviPlan(toWhere, startPoint, endPoint);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		locationClient.onDestroy();
		aMapNavi.removeAMapNaviListener(this);
	}

	/**
	 * These empty callbacks exist only because AMapNaviListener declares them; this class acts
	 * only on route success and failure.
	 */
	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onGetNavigationText(int type, String text) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	@Override
	public void onCalculateRouteSuccess() {
		// Reads the path from the last calculateDriveRoute. A null path returns without drawing
		// and leaves isRountPlaning true.
		AMapNaviPath mAMapNaviPath = aMapNavi.getNaviPath();
		if (mAMapNaviPath == null) {
			return;
		}

		mNaviRouteOverlay.setStartPointBitmap(mLocationBitmap);
		// The end icon follows the destination chosen in routeNaviPlan through mToWhere.
		if (mToWhere == TO_RECEIVE) {
			mNaviRouteOverlay.setEndPointBitmap(mReceiveBitmap);
		} else if (mToWhere == TO_SEND) {
			mNaviRouteOverlay.setEndPointBitmap(mSendBitmap);
		}
		mNaviRouteOverlay.setAMapNaviPath(mAMapNaviPath);
		mNaviRouteOverlay.addToMap();

		// Frames the user's own fix and the chosen place, not the courier's position. Reaching the
		// move in setRegion is what re-enables the buttons.
		setRegion(myLocationLatlng, toSendLatlng, toReceiveLatlng);
	}

	/**
	 * Returns early when any of the three points is null. An early return also leaves
	 * isRountPlaning true. The final argument 4 is the padding around the bounds.
	 */
	private void setRegion(LatLng myLocation, LatLng toSend, LatLng toReceive) {
		if (myLocation == null || toSend == null || toReceive == null) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(myLocation);
		if (mToWhere == TO_RECEIVE) {
			builder.include(toReceive);
		} else if (mToWhere == TO_SEND) {
			builder.include(toSend);
		}

		isRountPlaning = false;
		mAMap.moveCamera(CameraUpdateFactory
				.newLatLngBounds(builder.build(), 4));
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		// Clearing the flag lets the buttons request another route after a failure.
		isRountPlaning = false;
		Toast.makeText(mContext, "路径规划失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onArrivedWayPoint(int arg0) {

	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo arg0) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {

	}

	@Override
	public void showCross(AMapNaviCross arg0) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {

	}

	@Override
	public void hideLaneInfo() {

	}

	@Override
	public void onCalculateMultipleRoutesSuccess(int[] arg0) {

	}

	@Override
	public void notifyParallelRoad(int arg0) {

	}

	/**
	 * Function: 开始导航
	 * 
	 * @param intent
	 *            intent
	 */
	public void startNavi(Intent intent) {
		// Nothing starts until a fix and a routeNaviPlan call have set all three points, so a tap
		// made too early does nothing.
		if (myLocationLatlng == null || toSendLatlng == null
				|| toReceiveLatlng == null) {
			return;
		}
		// The start is always the user's own fix, even in courier mode where the drawn route began
		// at the courier.
		if (mToWhere == TO_RECEIVE) {
			intent.putExtra("startNaviPoint", new NaviLatLng(
					myLocationLatlng.latitude, myLocationLatlng.longitude));
			intent.putExtra("endNaviPoint", new NaviLatLng(
					toReceiveLatlng.latitude, toReceiveLatlng.longitude));
		} else if (mToWhere == TO_SEND) {
			intent.putExtra("startNaviPoint", new NaviLatLng(
					myLocationLatlng.latitude, myLocationLatlng.longitude));
			intent.putExtra("endNaviPoint", new NaviLatLng(
					toSendLatlng.latitude, toSendLatlng.longitude));
		}
		mContext.startActivity(intent);
	}

	/**
	 * Function: 定位监听
	 * 
	 * @param location
	 *            location
	 * @see com.amap.api.location.AMapLocationListener#onLocationChanged(AMapLocation)
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 marks a successful fix. Once isFirstIn is false, later fixes are ignored,
		// so the route is planned automatically once and afterwards only through the buttons.
		if (isFirstIn && location != null && location.getErrorCode() == 0) {
			isFirstIn = false;
			myLocationLatlng = new LatLng(location.getLatitude(),
					location.getLongitude());
			mlatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// The intent is read only after a fix, so the button labels and courier position
			// appear at this point rather than in onCreate.
			getPassKeys();
			// If either place could not be read, no route is requested, isRountPlaning stays true,
			// and the buttons keep showing the wait toast.
			if (mSendLatlng != null && mReceiveLatlng != null) {
				if (mScanPeopleType == 0) {
					// No courier position (none sent yet, or not a number): no courier route, as
					// with places that could not be read.
					if (mCourierLocation != null) {
						routeNaviPlan(TO_SEND, mSendLatlng, mReceiveLatlng,
								mCourierLocation);
					}
				} else {
					routeNaviPlan(TO_SEND, mSendLatlng, mReceiveLatlng);
				}
			}
		}
	}

	/**
	 * Function: 地图界面点击监听
	 * 
	 * @param v
	 *            v
	 * @see android.view.View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View v) {
		// The flag starts true, so clicks made before the first route is answered only show this
		// toast.
		if (isRountPlaning) {
			showToast("路线正在规划中，请稍等");
		} else {
			// Exceptions thrown during planning are printed and dropped; the button styles have
			// already switched by then.
			try {
				switch (v.getId()) {
				case R.id.btn_to_send:
					mToSend.setBackgroundResource(R.drawable.route_location_btn_selected);
					mToSend.setTextColor(Color.WHITE);
					mToReceive.setBackgroundResource(R.drawable.route_location_btn_normal);
					mToReceive.setTextColor(Color.rgb(50, 50, 50));
					if (mScanPeopleType == 0) {
						routeNaviPlan(TO_SEND, mSendLatlng, mReceiveLatlng,
								mCourierLocation);
					} else {
						routeNaviPlan(TO_SEND, mSendLatlng, mReceiveLatlng);
					}
					break;
				case R.id.btn_to_receive:
					mToReceive.setTextColor(Color.WHITE);
					mToSend.setTextColor(Color.rgb(50, 50, 50));
					mToSend.setBackgroundResource(R.drawable.route_location_btn_normal);
					mToReceive.setBackgroundResource(R.drawable.route_location_btn_selected);
					if (mScanPeopleType == 0) {
						routeNaviPlan(TO_RECEIVE, mSendLatlng, mReceiveLatlng,
								mCourierLocation);
					} else {
						routeNaviPlan(TO_RECEIVE, mSendLatlng, mReceiveLatlng);
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	/**
	 * Function: 导航
	 * 
	 * @see com.fenneren.ddkd.widget.TopBar.TopBarClickListener#rightBtnClick()
	 */
	@Override
	public void rightBtnClick() {
		// Only the GPS provider is checked; network location being on is not enough.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// A non-cancelable dialog: 去设置 opens the system location settings, 知道了 just closes it,
			// and neither choice starts navigation.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.gps_fail))
					.setMessage(getString(R.string.gps_fail_msg))
					.setCancelable(false)
					.setNegativeButton("去设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 转到手机设置界面，用户设置GPS
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
								}
							})
					.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).create().show();
		} else {
			Intent intent = new Intent(this, NaviActivity.class);
			// startNavi returns without starting anything if any point is still unknown.
			startNavi(intent);
		}
	}

}
