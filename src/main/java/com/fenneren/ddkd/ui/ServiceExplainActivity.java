/*
 * Shows a list of explanation entries inside a pull-to-refresh scroll view, with the title taken
 * from the launching intent. initData chooses one of two server requests by the EXTRA_TYPE extra,
 * and both feed the same adapter. Each request shows the progress dialog and ends the refresh when
 * it finishes, whether it succeeds or fails.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.ServiceExplainAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.ServiceExplain;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class ServiceExplainActivity extends BasePulltorefreshScrollActivity implements TopBar.TopBarClickListener {

	public static final String TITLE = "title";
	private ServiceExplainAdapter adapter;

	/**
	 * Intent extra that picks the data source; TYPE_SERVICE_EXPLAIN and TYPE_CASH_DETAIL are its
	 * two handled values.
	 */
	public static final String EXTRA_TYPE = "type";
	public static final int TYPE_SERVICE_EXPLAIN = 1;
	public static final int TYPE_CASH_DETAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_explain);
		initView();
		init();
	}

	private void initView() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		String title = getIntent().getStringExtra(TITLE);
		if (!TextUtils.isEmpty(title)) {
			topBar.setTitle(title);
		}

		MyListView listView = (MyListView) findViewById(R.id.list_view);
		// Starts empty. Rows arrive only through adapter.addAll in the request callbacks.
		adapter = new ServiceExplainAdapter(this, R.layout.item_service_explain, new ArrayList<>());
		listView.setAdapter(adapter);
	}

	@Override
	public int getScrollViewId() {
		return R.id.scroll_view;
	}
	@Override
	protected void initData() {
		// A missing extra loads the service explanation. Any value other than 1 or 2 loads
		// nothing.
		int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SERVICE_EXPLAIN);
		switch (type) {
			case TYPE_SERVICE_EXPLAIN:
				getServiceExplain();
				break;	
			case TYPE_CASH_DETAIL:
				getCashDetail();
				break;	

			default:
				break;
		}
	}

	private void getServiceExplain(){
		dialog.show();
		BaseApp.getAppEngine().homeGetServiceExplain(new OkHttpClientManager.ResultCallback<ServiceExplain>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				getRefreshScrollView().onRefreshComplete();
			}

			@Override
			public void onResponse(ServiceExplain response) {
				// Only status 1 adds rows. An empty or absent list shows a "no more" toast
				// instead, and in every case the refresh ends and the dialog closes.
				if (response.getStatus() == 1) {
					if (response.getService_explain() != null && response.getService_explain().size() > 0) {
						adapter.addAll(response.getService_explain());
					}else {
						ToastUtils.showToast(R.string.no_more);
					}
				}
				getRefreshScrollView().onRefreshComplete();
				dialog.dismiss();
			}
		});
	}

	private void getCashDetail(){
		dialog.show();
		BaseApp.getAppEngine().homeGetCashDetail(new OkHttpClientManager.ResultCallback<ServiceExplain>() {
			@Override
			public void onError(Request request, Exception e) {

				// Unlike getServiceExplain, this error path also shows the exception message.
				dialog.dismiss();
				getRefreshScrollView().onRefreshComplete();
				ToastUtils.showToast(e.getMessage());
			}

			@Override
			public void onResponse(ServiceExplain response) {
				if (response.getStatus() == 1) {
					if (response.getService_explain() != null && response.getService_explain().size() > 0) {
						adapter.addAll(response.getService_explain());

					}else {
						ToastUtils.showToast(R.string.no_more);
					}
				}
				getRefreshScrollView().onRefreshComplete();
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void clearData() {
		// addAll appends, so rows from earlier loads remain until this clears the adapter.
		adapter.clear();
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		
	}

}
