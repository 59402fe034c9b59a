/*
 * Home map screen that uploads the user's position, shows summary data from the index call and
 * runs a scrolling news ticker. Location fixes arrive through getLoc from NormalMapFragment; each
 * one is uploaded unless the last successful upload was within 50 m. setData fills the views from
 * an Index result and hands its list to MyRunnable, which reposts itself on broadcastNews and
 * changes the text only while isCircle is true, which is between onResume and onPause. The static
 * indexFragment reference lets other code reach setData while the fragment exists.
 */
package com.fenneren.ddkd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.ui.MyOrderActivity;
import com.fenneren.ddkd.ui.RequestToDeliverActivity;
import com.fenneren.ddkd.ui.SendOrderActivity;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CustomDialog;
import com.fentetia.api.entity.Index;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

public class IndexFragment extends NormalMapFragment implements View.OnClickListener {
	private ImageView photoView;
	private TextView grabOrderNum;
	/**
	 * Position recorded at the last successful upload; while null, every fix is uploaded.
	 */
	private LatLng lastLatlng;
	private TextView broadcastNews;
	private LinearLayout ad_lin;
	private TextView message1;
	private TextView message2;
	private TextView message3;

	/**
	 * The first fix moves the camera to the user once; later fixes leave the camera alone.
	 */
	private boolean isFirst = true;
	private boolean isCircle = false;
	private MyRunnable action = new MyRunnable();
	private View myOrderLayout;
	private CustomDialog mAlert;
	public static IndexFragment indexFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		indexFragment = this;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shown by locFialed; its listener opens the system settings screen.
		mAlert = new CustomDialog(getActivity(), R.layout.alert_dialog_loaction_fail);
		mAlert.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 0);
			}
		});
		// home/index may have answered before these views existed; show what it returned
		if (BaseApp.getIndex() != null)
			setData(BaseApp.getIndex());
	}

	@Override
	protected void doSomething(Marker officialMarker, AMapLocation loc) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the pending post ends the ticker loop, which would otherwise keep running on a
		// detached view.
		broadcastNews.removeCallbacks(action);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		indexFragment = null;
	}

	@Override
	protected void clickToSendOrder(String mCityAdress, String mDetailAdress,
			double latitude, double longitude) {
		Intent in = new Intent(getActivity(), SendOrderActivity.class);
		// Extras are added only when both address parts are present and neither coordinate is 0;
		// otherwise SendOrderActivity opens with no location.
		if (!TextUtils.isEmpty(mCityAdress) && !TextUtils.isEmpty(mDetailAdress) && latitude != 0 && longitude != 0) {
			in.putExtra("city_district", mCityAdress);
			in.putExtra("adress_detail", mDetailAdress);
			in.putExtra("my_location_lat", latitude);
			in.putExtra("my_location_lng", longitude);
		}
		startActivity(in);
	}

	@Override
	protected void initOtherView(View view) {
		super.initOtherView(view);
		photoView = (ImageView) view.findViewById(R.id.index_photo);
		grabOrderNum = (TextView) view.findViewById(R.id.grab_order_num);
		broadcastNews = (TextView) view.findViewById(R.id.broadcast_news);
		myOrderLayout = view.findViewById(R.id.my_order_layout);
		myOrderLayout.setOnClickListener(this);
		// Starts the ticker loop; it reposts itself, even while paused, until the view is destroyed.
		broadcastNews.post(action);
		ad_lin = (LinearLayout) view.findViewById(R.id.layout_ads);
		message1 = (TextView) view.findViewById(R.id.message1);
		message2 = (TextView) view.findViewById(R.id.message2);
		message3 = (TextView) view.findViewById(R.id.btn_message3);
		view.findViewById(R.id.layout_ads).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), RequestToDeliverActivity.class));
			}
		});
	}
	
	/**
	 * Can run before initOtherView, so each view is null-checked; the recruit list must hold at
	 * least two entries when both message views exist.
	 */
	public void setData(Index ins) {
		if (photoView != null)
			Picasso.with(getContext()).load("http://images.example//pic/" + ins.getPhoto_100()).into(photoView);
		// A count of 3 shows "(3名快递员申请加价)" and makes the order row visible; a count of 0 or less
		// hides it.
		if (ins.getRob_num() > 0) {
			if (grabOrderNum != null)
				grabOrderNum.setText(String.format("(%d名快递员申请加价)", ins.getRob_num()));
			if (myOrderLayout != null)
				myOrderLayout.setVisibility(View.VISIBLE);
		} else {
			if (myOrderLayout != null)
				myOrderLayout.setVisibility(View.GONE);
		}
		// The ticker reads this list on its next run; no restart is needed.
		action.setResponse(ins);
		// The roll_time value from the response becomes the location request interval.
		setLocationIntervalTime(ins.getRoll_time());
		if (message1 != null && message2 != null){
			message1.setText(ins.getRecruit().get(0));
			message2.setText(ins.getRecruit().get(1));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isCircle = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isCircle = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isCircle = false;
	}

	@Override
	protected void getLoc(AMapLocation loc) {
		if (isFirst) {
			toMyLocation(20);
			isFirst = false;
		}

		// upload only when moved more than 50 m since the last upload
		if (lastLatlng != null) {
			// Distance in metres between the current position and the last uploaded one.
			if (AMapUtils.calculateLineDistance(mlatLng, lastLatlng) > 50)
				uploadLocation(loc);
		}
		else
			uploadLocation(loc);
	}

	private void uploadLocation(AMapLocation loc) {
		BaseApp.getAppEngine().index(loc.getLongitude() + "", loc.getLatitude() + "", null, new OkHttpClientManager.ResultCallback<Index>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(e.getMessage());
			}

			@Override
			public void onResponse(Index response) {
				if (response != null) {
					if (response.getStatus() == 1) {
						// Stores the position current when the response arrives, which can differ
						// from the one sent if a newer fix came in.
						lastLatlng = mlatLng;
					} else {
						ToastUtils.showToast(response.getMsg());
					}
				}
			}
		});
	}

	@Override
	protected void locFialed(AMapLocation loc) {
		super.locFialed(loc);
		int code = loc.getErrorCode();
		// Error code 4 gives a toast and 12 shows the settings alert; other codes get only the
		// base handling.
		if (code == 4) {
			ToastUtils.showToast("网络异常，请检查网络是否打开");
		} else if (code == 12) {
			// The isShowing check keeps repeated failures from opening the alert again while it is
			// up.
			if (mAlert != null && !mAlert.isShowing())
				mAlert.show();
		}
	}

	@Override
	public void onClick(View view) {
		// Only myOrderLayout is registered with this listener, so every click opens the order
		// list.
		startActivity(new Intent(getContext(), MyOrderActivity.class));
	}

	/**
	 * Cycles the broadcast list every 5 s; with no list it looks again after 1 s, and while paused
	 * it keeps the last delay.
	 */
	class MyRunnable implements Runnable {
		private int delayedTime = 1000;
		private Index response;
		private int currentIndex = 0;

		@Override
		public void run() {
			if (isCircle) {
				if (getResponse() != null && getResponse().getList() != null && getResponse().getList().size() > 0) {
					// With 3 items, currentIndex 0, 1, 2 shows items 0, 1, 2; at 3, resid is 0,
					// the index resets and becomes 1, so the cycle continues; the modulo also
					// keeps resid in range if a new, shorter list arrives.
					int resid = currentIndex % getResponse().getList().size();
					if (currentIndex >= getResponse().getList().size())
						currentIndex = 0;
					broadcastNews.setText(getResponse().getList().get(resid));
					currentIndex++;
					delayedTime = 5000;
				}else
					delayedTime = 1000;
			}
			// Reposts every time, even when paused, so the loop only ends when onDestroyView
			// removes it.
			broadcastNews.postDelayed(action, delayedTime);
		}

		public Index getResponse() {
			return response;
		}

		public void setResponse(Index response) {
			this.response = response;
		}
	}
}
