/*
 * Opens route navigation between two points. It reads start and end NaviLatLng values from the
 * "startNaviPoint" and "endNaviPoint" extras into the inherited start and end lists.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.fenneren.ddkd.R;

/**
 * 出行路线
 */
public class NaviActivity extends BaseNaviActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		NaviLatLng startNavi = getIntent().getParcelableExtra("startNaviPoint");
		mStartList.add(startNavi);
		NaviLatLng endNavi = getIntent().getParcelableExtra("endNaviPoint");
		mEndList.add(endNavi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The saved state is forwarded to the navigation view's own onCreate before the activity
		// registers itself as the view's listener.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
	}

}
