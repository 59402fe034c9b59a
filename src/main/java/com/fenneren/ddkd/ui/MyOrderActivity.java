/*
 * Lists the sender's own express orders on top of BaseOrderActivity's list, paging and refresh
 * handling, and fills in each row's status label and action button. A static reference to the live
 * instance lets other screens, such as OrderInfoActivity and OrderPayActivity, call refreshUI on
 * it; it is set in onCreate and cleared in onDestroy. A receiver for the "action_refresh"
 * broadcast triggers the same refresh. The caller gets RESULT_OK as soon as this screen is
 * created.
 */
package com.fenneren.ddkd.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.MyOrderSend;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

/**
 * 物品寄件 我的寄件
 */
public class MyOrderActivity extends BaseOrderActivity implements
		TopBar.TopBarClickListener {

	/**
	 * Non-null only between onCreate and onDestroy, so callers must null-check it before calling
	 * refreshUI.
	 */
	public static MyOrderActivity myOrderActivity;
	// 广播接收
	private MyReceiver receiver;
	/**
	 * Request code used when the evaluation screen is opened for a result.
	 */
	public static final int EVALUATE_CODE = 1;
	public static final int FINISH = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set up front, so whatever way this screen closes, the caller sees RESULT_OK.
		setResult(RESULT_OK);
		myOrderActivity = MyOrderActivity.this;
		//接收广播
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_refresh");
		// Registered here and unregistered in onDestroy. Removing either half breaks the pairing
		// the framework expects.
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 刷新订单（子类实现）
	 */
	@Override
	public void initOrderData() {
		dialog.show();
		// Passes "1" and the current pageIndex as strings.
		BaseApp.getAppEngine().express_Get_express_order_list("1",
				"" + pageIndex, new OkHttpClientManager.ResultCallback<MyOrderSend>() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
						completeScroll();
					}

					@Override
					public void onResponse(MyOrderSend response) {
						// With status 1, a non-empty page shows the scroll view, hides the noDataLin
						// placeholder, appends the rows and advances pageIndex by one, so the next
						// call asks for the following page. An empty page shows the placeholder
						// instead.
						if (response.getStatus() == 1) {
							if (response.getList() != null
									&& response.getList().size() > 0) {
								scrollView.setVisibility(View.VISIBLE);
								noDataLin.setVisibility(View.GONE);
								adapter.addAll(response.getList());
								pageIndex++;
							} else {
								noDataLin.setVisibility(View.VISIBLE);
								scrollView.setVisibility(View.GONE);
							}
							// The page count is stored before completeScroll ends the refresh.
							allPages = response.getPages();
							completeScroll();
						} else {
							ToastUtils.showToast(response.getMsg());
							completeScroll();
						}
						// The dialog is closed after either status branch has been handled.
						dialog.dismiss();
					}
				});
	}

	@Override
	public void initTopBar() {
		topBar.setTitle(getString(R.string.my_send_order));
		topBar.setTopBarClickListener(this);
	}

	@Override
	public void txtSet(TextView txt, final int position, TextView status) {
		int status_index = Integer.parseInt(datas.get(position).getStatus());
		final int robNum = datas.get(position).getRob_num();
		// Hidden first, so only the cases below that need the button make it visible.
		txt.setVisibility(View.GONE);
		switch (status_index) {
		case 1: // 待接单
			status.setText(Config.ORDER_STATUS[status_index - 1]);
			txt.setVisibility(View.VISIBLE);
			// rob_num 0 gives a gray button that only shows a toast. A positive count gives an
			// orange button that shows the count and opens RobOrderActivity with this order's id.
			if (robNum == 0) {
				txt.setBackgroundResource(R.mipmap.txt_gray);
				txt.setText("\u7b49\u5f85\u62a2\u5355");
				txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ToastUtils.showToast("\u6682\u65f6\u65e0\u4eba\u62a2\u5355");
					}
				});
			} else if (robNum > 0) {
				txt.setBackgroundResource(R.mipmap.txt_orange);
				txt.setText(datas.get(position).getRob_num() + "\u540d\u5feb\u9012\u5458\u7533\u8bf7\u52a0\u4ef7");
				txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳到确认加价界面
						Intent intent = new Intent(getApplicationContext(),
								RobOrderActivity.class);
						// position is captured as final, and datas is read when the click happens,
						// not when the row is bound.
						intent.putExtra("id", datas.get(position).getId());
						startActivity(intent);
					}
				});
			}
			break;
		case 2:
			status.setText(Config.ORDER_STATUS[status_index - 1]);
			break;
		case 3:
			status.setText(Config.ORDER_STATUS[status_index - 1]);
			break;
		case 4:
			status.setText(Config.ORDER_STATUS[status_index - 1]);
			break;
		case 5:
			status.setText(Config.ORDER_STATUS[status_index - 1]);
			break;
		case 6:
			// The evaluate flag is parsed as an int: 0 means not yet evaluated, and 1 means
			// already evaluated.
			int isSend = Integer.parseInt(datas.get(position).getEvaluate());
			switch (isSend) {
			case 0: // 未评价
				status.setText(Config.ORDER_STATUS[status_index - 1]);
				txt.setVisibility(View.VISIBLE);
				txt.setBackgroundResource(R.mipmap.txt_orange);
				txt.setText("\u8bf7\u8bc4\u4ef7");
				txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								EvalvateActivity.class);
						intent.putExtra("order_id", datas.get(position).getId());
						intent.putExtra("send_place",
								datas.get(position).getSend_place());
						intent.putExtra("get_place",
								datas.get(position).getGet_place());
						startActivityForResult(intent, EVALUATE_CODE);
					}

				});
				break;
			case 1: // 已评价
				// Evaluated orders use ORDER_STATUS[6], the entry after the one used for
				// unevaluated status 6 orders.
				status.setText(Config.ORDER_STATUS[status_index]);
				break;

			}
			break;

		}
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both the action and the extra value "extra_send_order" must match. Other broadcasts
			// with the same action are ignored.
			if ("action_refresh".equals(intent.getAction())) {
				String order_send_data = intent
						.getStringExtra("extra_send_order");
				if ("extra_send_order".equals(order_send_data)) {
					refreshUI();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is cleared so other screens stop calling refreshUI on a destroyed
		// instance.
		myOrderActivity = null;
		unregisterReceiver(receiver); // 解注册广播接收者
	}
}
