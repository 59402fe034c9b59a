/*
 * Displays a paged list of delivery orders of one type, loaded from the server, and opens an
 * order's details when a row is tapped. The type comes from the fragment arguments, while filter
 * values arrive through refreshUI and sit in a Bundle that every page request reads. initData asks
 * for the current page and loadData applies the reply. On success it appends rows and advances the
 * page; on a permission refusal it swaps the list for a panel whose button opens the courier
 * application screen. The inherited pull-to-refresh base calls initData and clearData and is told
 * when each load ends.
 */
package com.fenneren.ddkd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.OrderListAdapter;
import com.fenneren.ddkd.ui.OrderInfoActivity;
import com.fenneren.ddkd.ui.RequestToDeliverActivity;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fentetia.api.entity.EXPRESS_LIST;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

public class TabItemFragment extends BasePulltorefreshFragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "TabItemFragment";
	/**
	 * Holds the most recently created instance so other screens can reach it; cleared when that
	 * instance is destroyed, so callers must expect null.
	 */
	public static TabItemFragment tabItemFragment;
	private String mType;
	private OrderListAdapter adapter;
	private View mViewNOPermission;
	private View mScroolView;
	/**
	 * Filter criteria read by every request. It starts empty, so each getString in initData
	 * returns null until refreshUI supplies a filled bundle.
	 */
	private Bundle bundle = new Bundle();

	/**
	 * The type is stored under "type" in the arguments, which onCreate reads back; the framework
	 * keeps arguments when it recreates the fragment.
	 */
	public static TabItemFragment newInstance(String type) {
		TabItemFragment fragment = new TabItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mType = bundle.getString("type");
		// Each new instance replaces the shared static reference, so it always points at the
		// latest one created.
		tabItemFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_item, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mScroolView = view.findViewById(R.id.order_scroll_view);
		mViewNOPermission = view.findViewById(R.id.layout_nopermission);

		mViewNOPermission.findViewById(R.id.btn_apply_courier)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								TabItemFragment.this.getActivity(),
								RequestToDeliverActivity.class));
					}
				});
		MyListView orderListView = (MyListView) view
				.findViewById(R.id.order_list_view);
		adapter = new OrderListAdapter(getContext(), R.layout.item_order_list,
				new ArrayList<EXPRESS_LIST.ListEntity>());
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(this);
		init(view);

	}

	@Override
	public int getScrollViewId() {
		return R.id.order_scroll_view;
	}

	@Override
	protected void initData() {
		// Both panels are reset before each request, so a no-permission panel from an earlier
		// reply is hidden while the next load runs.
		mViewNOPermission.setVisibility(View.GONE);
		mScroolView.setVisibility(View.VISIBLE);
		dialog.show();
		BaseApp
				.getAppEngine()
				.express_Get_give_express_list(
						pageIndex + "",
						bundle.getString("send_place_lng"),
						bundle.getString("send_place_lat"),
						bundle.getString("get_place_lng"),
						bundle.getString("get_place_lat"),
						bundle.getString("good_weight"),
						bundle.getString("good_type"),
						bundle.getString("traffic_type"),
						mType,
						new OkHttpClientManager.ResultCallback<EXPRESS_LIST>() {
							@Override
							public void onError(com.squareup.okhttp.Request request,
									Exception e) {
								// On failure pageIndex is left unchanged, so the next load asks
								// for the same page again.
								getRefreshScrollView().onRefreshComplete();
								dialog.dismiss();
							}

							@Override
							public void onResponse(EXPRESS_LIST expresslists) {
								dialog.dismiss();
								loadData(expresslists);
							}
						});

	}

	/**
	 * Replaces the filters, drops the shown rows and restarts at page 1 before reloading. It needs
	 * the view already created, because it uses the adapter built in onViewCreated.
	 */
	public void refreshUI(Bundle bundle) {
		this.bundle = bundle;

		adapter.clear();
		pageIndex = 1;
		initData();
	}

	/**
	 * A reply with status 1 fills the list and a reply with status -5 shows the no-permission
	 * panel. Any other status shows the server's message, and a null reply shows a generic server
	 * error.
	 */
	private void loadData(EXPRESS_LIST expresslists) {
		if (expresslists != null) {
			if (expresslists.getStatus() == 1) {
				mViewNOPermission.setVisibility(View.GONE);
				mScroolView.setVisibility(View.VISIBLE);
				if (expresslists.getList() != null
						&& expresslists.getList().size() > 0) {
					adapter.addAll(expresslists.getList());
				} else {
					ToastUtils.showToast(R.string.no_more);
				}
				// The page advances even when the page came back empty. For example, page 1 with
				// 10 rows appends them, pageIndex becomes 2, and allPages takes the total from the
				// reply.
				pageIndex++;
				allPages = expresslists.getPages();
			} else if (expresslists.getStatus() == -5) {
				mViewNOPermission.setVisibility(View.VISIBLE);
				mScroolView.setVisibility(View.GONE);
			} else {
				ToastUtils.showToast(expresslists.getMsg());
			}
		} else {
			ToastUtils.showToast(R.string.server_error);
		}
		// Refresh completion is signalled on every path, including a null reply, so the pull
		// indicator always stops.
		getRefreshScrollView().onRefreshComplete();
	}

	@Override
	protected void clearData() {
		adapter.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EXPRESS_LIST.ListEntity item = adapter.getItem(position);
		// A row without an id shows an error toast and does not navigate.
		if (TextUtils.isEmpty(item.getId())) {
			Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
		} else {
			// The details screen gets the order id, the uid and a marker extra whose value equals
			// its own key.
			startActivity(new Intent(getActivity(), OrderInfoActivity.class)
					.putExtra("order_id", item.getId()).putExtra("uid",
							item.getUid())
					.putExtra("extra_send_list", "extra_send_list"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static is cleared only if it still points at this instance, so a newer instance
		// registered in its own onCreate is kept.
		if (tabItemFragment == this)
			tabItemFragment = null;
	}
}
