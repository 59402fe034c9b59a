/*
 * Shows one order's details by hosting either a GrabOrderFragment or a SenderOrderFragment, picked
 * from the intent extras. The right top-bar button acts as "cancel order" when its text, set by
 * the fragment through setText, equals the cancel label. Child screens report back with custom
 * result codes. Each code closes this screen and, through their static instance fields, tells
 * whichever other screens are alive to refresh. The static orderInfoActivity lets OrderPayActivity
 * close this screen after payment.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.fragment.GrabOrderFragment;
import com.fenneren.ddkd.fragment.SenderOrderFragment;
import com.fenneren.ddkd.fragment.TabItemFragment;
import com.fenneren.ddkd.widget.TopBar;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity implements
		TopBar.TopBarClickListener, SenderOrderFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);

		topBar = (TopBar) findViewById(R.id.activity_orderinfo_topbar);
		topBar.setTopBarClickListener(this);
		supportFragmentManager = getSupportFragmentManager();
		// 界面设置
		order_id = getIntent().getStringExtra("order_id");
		type = getIntent().getStringExtra("type");
		// Any non-empty type hides the right button.
		if (!TextUtils.isEmpty(type)) {
			topBar.setRightVisible(false);
		}
		// Without an order_id the screen closes. No fragment is added, and orderInfoActivity is
		// not assigned.
		if (TextUtils.isEmpty(order_id)) {
			finish();
		} else {
			String extra_send_list = getIntent().getStringExtra(
					"extra_send_list");
			orderInfoActivity = OrderInfoActivity.this;
			// Any non-empty extra_send_list picks the grab fragment. Otherwise the sender fragment
			// is used and gets this activity as its callback, so it can set the right button's
			// text.
			if (!TextUtils.isEmpty(extra_send_list)) {
				grab_fragment = GrabOrderFragment.getInstance(order_id);
				supportFragmentManager.beginTransaction()
						.add(R.id.activity_orderinfo_fmlyout, grab_fragment)
						.commit();
			} else {
				Sender_fragment = SenderOrderFragment.getIntance(order_id);
				Sender_fragment.setCallBack(OrderInfoActivity.this);
				supportFragmentManager.beginTransaction()
						.add(R.id.activity_orderinfo_fmlyout, Sender_fragment)
						.commit();
			}
		}
	}

	/**
	 * These are matched against resultCode, not requestCode, in onActivityResult, so child screens
	 * must call setResult with these values.
	 */
	public static final int GETGOODS = 7;
	public static final int CANCEL_ORDER = 8;
	public static final int NOW_SEND_EXPRESS = 9; // 立即发件返回码
	public static final int AGAIN_ROB_ORDER = 10; // 重新抢单返回码
	public static final int EVALVATE = 11; // 评价返回码
	public static OrderInfoActivity orderInfoActivity;

	private TopBar topBar;
	private FragmentManager supportFragmentManager;
	// 接发单标识
	private GrabOrderFragment grab_fragment;
	private String order_id;
	private String type;
	private SenderOrderFragment Sender_fragment;

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderInfoActivity = null;
	}

	@Override
	public void rightBtnClick() {
		if (!BaseApp.isConnect()) {
			showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
		} else {
			// The action is picked by comparing the visible right text with the cancel_order
			// string. Any other text does nothing.
			String info = topBar.getRightText().getText().toString();
			if (getString(R.string.cancel_order).equals(info)) {// 取消订单

				Intent intent = new Intent(getApplication(),
						CancelOrderActivity.class);
				intent.putExtra("order_id", order_id);
				startActivityForResult(intent, CANCEL_ORDER);
			}
		}

	}

	@Override
	// 页面跳转返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined. Codes not listed here just go to super.
		switch (resultCode) {
		case GETGOODS:
			// finish() only schedules closing, so the refresh calls after it still run.
			finish();
			if (SendListActivity.sendListActivity != null) {
				SendListActivity.sendListActivity.refreshUI();
			}
			break;
		case CANCEL_ORDER:// 取消订单
			finish();
			if (MyOrderActivity.myOrderActivity != null) {
				MyOrderActivity.myOrderActivity.refreshUI();
			}
			break;
		case NOW_SEND_EXPRESS: // 立即发件
			finish();
			if (TabItemFragment.tabItemFragment != null) {
				TabItemFragment.tabItemFragment.refreshUI();
			}
			// After the tab list refreshes, the send list screen is opened.
			Intent intent_send_order = new Intent(getApplicationContext(),
					SendListActivity.class);
			startActivity(intent_send_order);
			break;
		case AGAIN_ROB_ORDER: // 再次抢单
			finish();
			if (TabItemFragment.tabItemFragment != null) {
				TabItemFragment.tabItemFragment.refreshUI();
			}
			break;
		case EVALVATE: // 评价
			finish();
			if (MyOrderActivity.myOrderActivity != null) {
				MyOrderActivity.myOrderActivity.refreshUI();
			}
			if (SenderOrderFragment.senderOrderFragment != null) {
				SenderOrderFragment.senderOrderFragment.initData();
			}
			break;
		// RESULT_OK keeps this screen open. It reloads the sender fragment and refreshes the other
		// lists that are alive.
		case RESULT_OK:
			if (Sender_fragment != null) {
				Sender_fragment.initData();
			}
			if (TabItemFragment.tabItemFragment != null) {
				TabItemFragment.tabItemFragment.refreshUI();
			}
			if (MyOrderActivity.myOrderActivity != null) {
				MyOrderActivity.myOrderActivity.refreshUI();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setText(String info) {
		// Writes the fragment's text onto the right button, and rightBtnClick later reads that
		// text to decide what to do.
		TopBar orderInfoTopBar = (TopBar) findViewById(R.id.activity_orderinfo_topbar);
		orderInfoTopBar.setRightText(info);
	}
}
