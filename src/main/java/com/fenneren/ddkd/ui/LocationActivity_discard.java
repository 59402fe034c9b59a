/*
 * Offers the same route buttons and navigation button as LocationActivity, but hands map drawing,
 * route planning and navigation to an anonymous NormalMapFragment subclass. onCreate builds the
 * views, adds the fragment and reads the intent's places, operator type and courier position. The
 * fragment's getLoc hook reads the intent again and requests the TO_SEND route. Each button
 * restyles the pair and calls the fragment's routeNaviPlan, passing the courier position when the
 * operator type is 0.
 */
package com.fenneren.ddkd.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.fragment.NormalMapFragment;
import com.fenneren.ddkd.widget.TopBar;

/**
 * Function: 获取路径规划
 */
public class LocationActivity_discard extends BaseActivity implements View.OnClickListener,
		TopBar.TopBarClickListener {
	private TopBar topBar;
	/**
	 * 地图碎片
	 */
	private NormalMapFragment mFragment;

	private Button mToSend;
	private Button mToReceive;

	private LatLonPoint mSendLatlng;
	private LatLonPoint mReceiveLatlng;
	private LatLonPoint mCourierLocation;

	/**
	 * 操作人类型，0为快递员
	 */
	private int mScanPeopleType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initView();
		initFragment();
		// Runs after initView because it relabels the buttons and the top bar. The fragment
		// transaction committed just before may not have attached yet.
		getPassKeys();
	}

	/**
	 * 获取上个界面传入的数据
	 */
	private void getPassKeys() {
		// Parses like LocationActivity's version: a missing or non-numeric value throws, the toast
		// shows, and fields assigned before the failure stay set.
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

			if (mScanPeopleType == 0) {
				mToSend.setText("快递员到发货地路线");
				mToReceive.setText("快递员到收货地路线");
				mCourierLocation = new LatLonPoint(Double.parseDouble(getIntent()
						.getStringExtra("courier_lat")), Double.parseDouble(getIntent()
						.getStringExtra("courier_lng")));
			} else {
				topBar.setRightText("导航");
				mToSend.setText("到发货地路线");
				mToReceive.setText("到收货地路线");
			}
		} catch (Exception e) {
			showToast("获取地图坐标错误");
		}
	}

	/**
	 * The anonymous subclass hides the order and location controls. Its first fix plans the TO_SEND
	 * route, passing the courier location when the operator type is 0.
	 */
	private void initFragment() {
		mFragment = new NormalMapFragment() {
			// These overrides are left empty, so this screen adds no behaviour for the doSomething
			// and clickToSendOrder hooks.
			@Override
			protected void doSomething(Marker marker, AMapLocation loc) {

			}

			@Override
			protected void clickToSendOrder(String mCityAdress, String mDetailAdress,
					double basic_lat, double basic_lng) {
			}

			@Override
			protected void initOtherView(View view) {
				// Keeps the fragment's own setup first, then hides the order layout.
				super.initOtherView(view);
				view.findViewById(R.id.my_order_layout).setVisibility(View.GONE);
			}

			@Override
			public void onViewCreated(View view, Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
				imgToMyLocation.setVisibility(View.GONE);
				imgToSendOrder.setVisibility(View.GONE);
			}

			@Override
			protected void getLoc(AMapLocation loc) {
				isFirstIn = false;
				setMapMove(true);

				// Re-reads the intent at this point. The qualified names reach the activity's
				// fields rather than any members of the fragment with the same names.
				LocationActivity_discard.this.getPassKeys();
				if (LocationActivity_discard.this.mSendLatlng != null
						&& LocationActivity_discard.this.mReceiveLatlng != null) {
					if (LocationActivity_discard.this.mScanPeopleType == 0) {
						routeNaviPlan(TO_SEND, LocationActivity_discard.this.mSendLatlng,
								LocationActivity_discard.this.mReceiveLatlng,
								LocationActivity_discard.this.mCourierLocation);
					} else {
						routeNaviPlan(TO_SEND, LocationActivity_discard.this.mSendLatlng,
								LocationActivity_discard.this.mReceiveLatlng);
					}

				}
			}
		};
		// replace swaps whatever is in the tb_seat container for this fragment. commit schedules
		// the change rather than applying it at once.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.tb_seat, mFragment);
		transaction.commit();
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setTitle(R.string.rount_location);
		mToSend = (Button) findViewById(R.id.btn_to_send);
		mToReceive = (Button) findViewById(R.id.btn_to_receive);
		mToReceive.setOnClickListener(this);
		mToSend.setOnClickListener(this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onClick(View v) {
		// Any exception, such as one from a null fragment or a null courier position, is dropped
		// with no message after the buttons have restyled.
		try {
			switch (v.getId()) {
			case R.id.btn_to_send:
				mToSend.setBackgroundResource(R.drawable.route_location_btn_selected);
				mToSend.setTextColor(Color.WHITE);
				mToReceive.setBackgroundResource(R.drawable.route_location_btn_normal);
				mToReceive.setTextColor(Color.rgb(50, 50, 50));
				if (mFragment != null) {
					if (mScanPeopleType == 0) {
						mFragment.routeNaviPlan(NormalMapFragment.TO_SEND, mSendLatlng,
								mReceiveLatlng, mCourierLocation);
					} else {
						mFragment.routeNaviPlan(NormalMapFragment.TO_SEND, mSendLatlng, mReceiveLatlng);
					}
				}
				break;
			case R.id.btn_to_receive:
				mToReceive.setTextColor(Color.WHITE);
				mToSend.setTextColor(Color.rgb(50, 50, 50));
				mToSend.setBackgroundResource(R.drawable.route_location_btn_normal);
				mToReceive.setBackgroundResource(R.drawable.route_location_btn_selected);
				if (mScanPeopleType == 0) {
					mFragment.routeNaviPlan(NormalMapFragment.TO_RECEIVE, mSendLatlng, mReceiveLatlng,
							mCourierLocation);
				} else {
					mFragment.routeNaviPlan(NormalMapFragment.TO_RECEIVE, mSendLatlng, mReceiveLatlng);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		// Same GPS check and dialog as in LocationActivity; when GPS is on, filling and starting
		// the navigation intent is left to the fragment's startNavi.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS是否正常启动
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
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
			mFragment.startNavi(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the fragment once initFragment has created it.
		if (mFragment != null) {
			mFragment.onResume();
		}
	}
}
