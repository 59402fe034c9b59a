/*
 * Lets the user pick a reason for cancelling an express order and submit it. initData loads the
 * reason list and the service phone number into the adapter, and the pull-to-refresh base class
 * drives reloads through clearData and initData. A row tap marks the chosen reason. The top bar's
 * right button sends the cancel request for the order id passed in the intent, and success returns
 * result code CANCEL_ORDER to the caller. The dial button works only once a load has stored a
 * service number.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.InsuranceListAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.Order_List;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class CancelOrderActivity extends BasePulltorefreshScrollActivity implements
		TopBar.TopBarClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Result code set on a successful cancel; callers compare against this value rather than
	 * RESULT_OK.
	 */
	public static final int CANCEL_ORDER = 8;
	private MyListView listView;
	private InsuranceListAdapter adapter;
	private String serviceTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		TopBar top = (TopBar) findViewById(R.id.topbar);
		top.setTopBarClickListener(this);
		top.setTitle(getString(R.string.cancel_order_reason));
		top.setRightText(R.string.submit);
		listView = (MyListView) findViewById(R.id.insurance_list);
		adapter = new InsuranceListAdapter(this,
				R.layout.item_cancel_order_model, new ArrayList<>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.dail_service).setOnClickListener(this);
		init();
	}
	
	@Override
	public int getScrollViewId() {
		// Tells the refresh base class which scroll view in this layout it wraps.
		return R.id.insurance_scroll_view;
	}

	@Override
	protected void initData() {
		// The progress dialog and the refresh indicator are closed in both the error and the
		// response path, so neither stays on screen after a failed load.
		dialog.show();
		BaseApp.getAppEngine().express_Get_cancel_express_order_list(
				new OkHttpClientManager.ResultCallback<Order_List>() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
						getRefreshScrollView().onRefreshComplete();
					}

					@Override
					public void onResponse(Order_List response) {
						dialog.dismiss();
						if (response != null) {
							if (response.getStatus() == 1) {
								// serviceTel is only set here, on a status-1 reply; until then the
								// dial button does nothing.
								serviceTel = response.getService_tel();
								if (response.getCancel_reason_list()!=null&&
										response.getCancel_reason_list().size()>0) {
									// Reasons are appended, not replaced, so a reload relies on
									// clearData having emptied the adapter first.
									adapter.addAll(response.getCancel_reason_list());
								}else {
									ToastUtils.showToast(R.string.no_more);
								}
							}else {
							    ToastUtils.showToast(response.getMsg());
							}
						}
						getRefreshScrollView().onRefreshComplete();
					}
				});
	}
	@Override
	protected void clearData() {
		adapter.clear();
	}
	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		// With no row checked, INVALID_POSITION (-1) becomes 0, so submitting without a choice
		// sends the first reason, the one the list shows ticked; with no reasons loaded nothing is
		// sent.
		int position = listView.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			position++;
		}
		if (position != ListView.INVALID_POSITION && position < adapter.getCount()) {
			// Without an "order_id" extra the tap is ignored and no request is made.
			String orderId = getIntent().getStringExtra("order_id");
			if (!TextUtils.isEmpty(orderId)) {
				BaseApp.getAppEngine().express_Cancel_express_order(orderId,
						adapter.get(position).getId(),
						new OkHttpClientManager.ResultCallback<BaseEntity>() {

							@Override
							public void onError(Request request, Exception e) {
								ToastUtils.showToast(e.getMessage());
							}

							@Override
							public void onResponse(BaseEntity response) {
								if (response.getStatus() == 1) {
									ToastUtils.showToast(response.getMsg());
									// The result is only set on status 1; any other status just
									// shows the server's message and the screen stays open.
									setResult(CANCEL_ORDER);
									finish();
								} else {
									ToastUtils.showToast(response.getMsg());
								}
							}
						});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter records the choice and the tapped row's icon switches to the selected image
		// at once; notifyDataSetChanged then redraws the other rows from the adapter's stored
		// position.
		adapter.setSelectPosition(position);
		((ImageView) view.findViewById(R.id.select_img))
				.setBackgroundResource(R.mipmap.xuanze_s);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dail_service:
			// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
			if (!TextUtils.isEmpty(serviceTel)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ serviceTel));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
