/*
 * Shows the user's points balance and a paged list of point records in a pull-to-refresh scroll
 * view. The base activity calls the overridden initData and clearData, and getScrollViewId tells
 * it which scroll view to use. Each load fills the balance text and appends rows to the adapter.
 * Tapping the info row opens IntegralInfoActivity.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.MyIntegralAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Point;
import com.fentetia.api.util.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 邮寄员 我的积分
 */
public class MyIntegralActivity extends BasePulltorefreshScrollActivity
		implements TopBar.TopBarClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		View.OnClickListener {

	private MyIntegralAdapter adapter;
	private MyListView listView;
	private TextView myIntegralTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		// Views and the adapter are created before the inherited init() runs, so any load it
		// starts finds myIntegralTV and the adapter ready.
		intiView();
		init();
	}

	@Override
	protected void initData() { // 刷新网络数据
		// Requests page pageIndex. The dialog is dismissed on both the error path and the response
		// path.
		dialog.show();
		BaseApp.getAppEngine().mypoint(pageIndex,
				new OkHttpClientManager.ResultCallback<Point>() {
					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
						// On failure only the refresh indicator is closed, and rows already in the
						// list are kept.
						getRefreshScrollView().onRefreshComplete();
					}

					@Override
					public void onResponse(Point response) {
						dialog.dismiss();
						loadData(response);
					}
				});
	}

	/**
	 * A null response skips straight to ending the refresh. Status 1 sets the balance text and
	 * appends any rows. Any other status shows the server message. onRefreshComplete runs in every
	 * case, so the pull indicator never stays open.
	 */
	private void loadData(Point response) {
		if (response != null) {
			if (response.getStatus() == 1) {
				myIntegralTV.setText(response.getPoint());
				allPages = response.getPages();
				pageIndex++;
				if (response.getList() != null && response.getList().size() > 0) {
					// addAll appends, so a full reload depends on clearData emptying the adapter
					// first.
					adapter.addAll(response.getList());
				}
			} else {
				ToastUtils.showToast(response.getMsg());
			}
		}
		refreshScrollView.onRefreshComplete();
	}

	@Override
	protected void clearData() {
		adapter.clear();
	}

	private void intiView() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setTitle(R.string.my_integral);
		myIntegralTV = (TextView) findViewById(R.id.my_integral);
		findViewById(R.id.integral_info).setOnClickListener(this);
		adapter = new MyIntegralAdapter(this, R.layout.item_point,
				new ArrayList<>());
		listView = (MyListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {

	}

	@Override
	public int getScrollViewId() {
		return R.id.scroll_view;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getApplicationContext(),
				IntegralInfoActivity.class));
	}
}
