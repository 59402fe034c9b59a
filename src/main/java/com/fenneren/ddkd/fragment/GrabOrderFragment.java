/*
 * Shows one delivery order fetched by the id stored in the fragment arguments, and lets the user
 * open a map of its places, ask for a markup or grab the order. onCreate reads the argument id,
 * and onViewCreated binds the views and only then calls initData, because the load callback writes
 * to those views and to the grid adapter. A successful load also stores orderId, uid, the four
 * coordinates and max_tip, which the click handlers later read, so the buttons do little useful
 * work before the first load has succeeded. Pull-to-refresh reruns the same load.
 */
package com.fenneren.ddkd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.GridAdapter;
import com.fenneren.ddkd.ui.AddOrderRobActivity;
import com.fenneren.ddkd.ui.LocationActivity;
import com.fenneren.ddkd.ui.RobOrderDialog;
import com.fenneren.ddkd.ui.ShowBigViewPagerActivity;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CustomDialog;
import com.fenneren.ddkd.widget.MyGridView;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.EXPRESS_INFO;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class GrabOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code used when the markup screen is started from the add_order_rob button.
	 */
	public static final int CODE_MARKUP = 2;
	private LinearLayout layout_bottom;
	private LinearLayout context;
	private Button rob_order;
	private Button add_order_rob;
	private SwipeRefreshLayout refresh;
	private TextView money;
	private TextView time;
	private TextView skd;
	private TextView distance;
	private LinearLayout skd_layout;
	private TextView fhdz;
	private TextView qhdz;
	private TextView myjl;
	private TextView fhjl;
	private TextView wplx;
	private TextView zl;
	private TextView jtfs;
	/**
	 * Id taken from the arguments and used for fetching; orderId below is the id the server
	 * returns and is what the markup and grab requests send, and it stays null until a load
	 * succeeds.
	 */
	private String order_id;
	/**
	 * Copied from the loaded order; uid stays null until the first successful load.
	 */
	private String sendlat,sendlng,getlat,getlng,uid;
	private int max_tip;
	private LinearLayout huowutupian;
	private MyGridView grid;
	private TextView content;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer fragment's registration survives an older one being destroyed.
	 */
	public static GrabOrderFragment grabOrderFragment;
	private String orderId;
	private GridAdapter adapter;
	private ArrayList<String> datas = new ArrayList<>();

	/**
	 * The fragment must be built here: onCreate reads the "order_id" argument with no null check
	 * on getArguments().
	 */
	public static GrabOrderFragment getInstance(String orderid) {
		GrabOrderFragment fragment = new GrabOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("order_id", orderid);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		order_id = getArguments().getString("order_id");
		grabOrderFragment = this;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_graboder, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView has to run first, since initData's callbacks use the views and the adapter it
		// creates.
		initView();
		initData();
	}

	/**
	 * Fetches the order and fills the views; also run on pull-to-refresh, and every path ends by
	 * stopping the spinner and closing the progress dialog, unless the screen has gone by then.
	 */
	public void initData() {
		dialog.show();
		BaseApp.getAppEngine().express_Get_give_express_info(order_id, new OkHttpClientManager.ResultCallback<EXPRESS_INFO>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				refresh.setRefreshing(false);
			}

			@Override
			public void onResponse(final EXPRESS_INFO response) {
				// The user may have left the screen before the answer came.
				if (!isAdded()) {
					return;
				}
				// Status 1 fills the screen; -2 to -6 all open RobOrderDialog with type -4 and
				// request code 1; any other status only stops the spinner and closes the dialog.
				switch (response.getStatus()) {
					case 1:
						// The order's own status is a String here, unlike the numeric response
						// status; nothing sets the bar VISIBLE again, so once hidden it stays
						// hidden across refreshes.
						if (!response.getList().getStatus().equals("1")) {
							layout_bottom.setVisibility(View.GONE);
						}
						orderId = response.getList().getId();
						uid = response.getList().getUid();
						// The callback already comes on the UI thread, so runOnUiThread runs the
						// view updates and field assignments below at once.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// When the order belongs to the current user, both buttons are
								// greyed and disabled; no path enables them again on a later
								// refresh.
								if (response.getList().getUid().equals(BaseApp.getUid())) {
									add_order_rob.setBackgroundResource(R.mipmap.button_hui);
									add_order_rob.setEnabled(false);
									add_order_rob.setText("申请加价");
									add_order_rob.setTextColor(getResources().getColor(R.color.white));
									rob_order.setBackgroundResource(R.mipmap.button_hui);
									rob_order.setEnabled(false);
									rob_order.setText("抢单");
									rob_order.setTextColor(getResources().getColor(R.color.white));
								}

								// The pay price is shown with a currency suffix appended, so 12 is
								// shown as "12元".
								money.setText(response.getList().getPay_price() + "元");
								if (TextUtils.isEmpty(response.getList().getSend_dateline())) {
									skd_layout.setVisibility(View.GONE);
								} else {
									skd.setText(response.getList().getSend_dateline());
								}
								// Reads the uid field assigned above instead of the response, with
								// the same result.
								if (uid.equals(BaseApp.getUid())) {
									distance.setText(R.string.kdywz);
								}else {
									distance.setText(R.string.my_distance);
								}
								time.setText(response.getList().getGet_dateline());
								fhdz.setText(response.getList().getSend_place());
								qhdz.setText(response.getList().getGet_place());
								wplx.setText(response.getList().getGoods());
								// Weight and both distances get a unit suffix, for example a
								// weight of 3 becomes "3kg" and a distance of 1.2 becomes "1.2km".
								zl.setText(response.getList().getWeight()+"kg");
								myjl.setText(response.getList().getSend_distance()+"km");
								fhjl.setText(response.getList().getGet_distance()+"km");
								jtfs.setText(response.getList().getTraffic_mode());
								// The remark block is only ever made visible; an empty remark on a
								// later refresh leaves the old text showing.
								if(!TextUtils.isEmpty(response.getList().getRemark())){
									context.setVisibility(View.VISIBLE);
									content.setText(response.getList().getRemark());
								}
								sendlng = response.getList().getSend_place_lng();
								sendlat = response.getList().getSend_place_lat();
								getlng = response.getList().getGet_place_lng();
								getlat = response.getList().getGet_place_lat();
								// Kept for the markup screen, which receives it as MAX_TIP.
								max_tip = response.getList().getMax_tip();
								// An empty image list leaves earlier pictures in place; only a
								// non-empty list replaces them.
								if(response.getList().getImg().size() >0){
									adapter.clear();
									huowutupian.setVisibility(View.VISIBLE);
									adapter.addAll(response.getList().getImg());
								}

							}
						});
						break;
					case -2:
					case -3:
					case -4:
					case -5:
					case -6:
						startActivityForResult(new Intent(getActivity(), RobOrderDialog.class).putExtra("type", -4), 1);
						break;
				}
				// Runs for every status, including ones the switch ignores, so the spinner and
				// dialog always stop after a response.
				refresh.setRefreshing(false);
				dialog.dismiss();
			}
		});
	}

	private void initView() {
		money = (TextView) getView().findViewById(R.id.activity_orderinfo_money);
		time = (TextView) getView().findViewById(R.id.activity_orderinfo_time);
		refresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
		refresh.setOnRefreshListener(this);
		skd = (TextView) getView().findViewById(R.id.activity_orderinfo_skd);
		fhdz = (TextView) getView().findViewById(R.id.activity_orderinfo_fhdz);
		qhdz = (TextView) getView().findViewById(R.id.activity_orderinfo_qhdz);
		myjl = (TextView) getView().findViewById(R.id.distance_layout_myjl);
		fhjl = (TextView) getView().findViewById(R.id.distance_layout_fhjl);//取货距离
		wplx = (TextView) getView().findViewById(R.id.orderinfo_item_vaule_wplx);
		context = (LinearLayout) getView().findViewById(R.id.info_context);
		layout_bottom = (LinearLayout) getView().findViewById(R.id.layout_bottom);
		skd_layout = (LinearLayout) getView().findViewById(R.id.fragment_graboder_skd_layout);
		huowutupian = (LinearLayout) getView().findViewById(R.id.huowutupian_layout);
		distance = (TextView) getView().findViewById(R.id.my_distance);
		zl = (TextView) getView().findViewById(R.id.orderinfo_item_vaule_zl);
		jtfs = (TextView) getView().findViewById(R.id.orderinfo_item_vaule_jtfs);
		getView().findViewById(R.id.btn_position).setOnClickListener(this);
		add_order_rob = (Button) getView().findViewById(R.id.add_order_rob);
		add_order_rob.setOnClickListener(this);
		rob_order = (Button) getView().findViewById(R.id.rob_order);
		rob_order.setOnClickListener(this);
		content = (TextView) getView().findViewById(R.id.order_text_content);
		grid = (MyGridView) getView().findViewById(R.id.order_grid);
		// The adapter starts over the empty datas list and is filled through clear/addAll when a
		// load returns images.
		adapter = new GridAdapter(getActivity(), R.layout.item_img_select, datas);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShowBigViewPagerActivity.class);
		// The viewer gets every image currently held by the adapter and the tapped position to
		// open on.
		intent.putStringArrayListExtra("pics", (ArrayList<String>) adapter.getAll());
		intent.putExtra("position", position);
		intent.putExtra("head_url", "http://images.example//goods/");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The argument id is checked for every button before the switch picks one.
		if (TextUtils.isEmpty(order_id)) {
			Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
			case R.id.btn_position:
				// Before the order has loaded there is nothing to show.
				if (TextUtils.isEmpty(uid)) {
					Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				// For the user's own order there is no courier location to show, so only a message
				// is given.
				if(uid.equals(BaseApp.getUid())){
					Toast.makeText(getActivity(),"没有快递员信息,无法定位",Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(getActivity(), LocationActivity.class);
					intent.putExtra("send_place_lng",sendlng);
					intent.putExtra("send_place_lat",sendlat);
					intent.putExtra("get_place_lng",getlng);
					intent.putExtra("get_place_lat",getlat);
					startActivity(intent);
				}
				break;
			case R.id.add_order_rob:
				// Guards against opening the markup screen before a price has been shown.
				if (TextUtils.isEmpty(money.getText().toString())) {
					Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent =new Intent(getActivity(), AddOrderRobActivity.class);
				intent.putExtra("order_id", orderId);
				intent.putExtra("type","ADD");
				intent.putExtra("money",money.getText().toString());
				intent.putExtra("MAX_TIP",max_tip);
				// Sends orderId, the server's id, not the argument id.
				startActivityForResult(intent,CODE_MARKUP);
				break;
			case R.id.rob_order:
				// Only grabbing checks the connection; the other buttons proceed without it.
				if (!BaseApp.isConnect()) {
					Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
					return;
				}

				CustomDialog dialog = new CustomDialog(getActivity());
				dialog.setMessage("您确定抢单吗？");
				dialog.setPositiveText("确定");
				dialog.setNegativeText("取消");
				// The grab request is sent only from the listener given to the confirmation
				// dialog.
				dialog.setListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseApp.getAppEngine().express_Rob_order(orderId, new OkHttpClientManager.ResultCallback<BaseEntity>() {
							@Override
							public void onError(Request request, Exception e) {
								ToastUtils.showToast(e.getMessage());
							}

							@Override
							public void onResponse(BaseEntity response) {
								if (response.getStatus() == 1) {
									// On success RobOrderDialog opens with request code 1 and no
									// "type" extra, unlike the -4 case in initData.
									startActivityForResult(new Intent(getActivity(), RobOrderDialog.class), 1);
								} else {
									ToastUtils.showToast(response.getMsg());
								}
							}
						});
					}
				});
				dialog.show();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (grabOrderFragment == this)
			grabOrderFragment = null;
	}

	@Override
	public void onRefresh() {
		// Reloads the same order; the first run of initData comes from onViewCreated.
		initData();
	}
}
