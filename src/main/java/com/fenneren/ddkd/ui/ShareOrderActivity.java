/*
 * Lists the orders shared to this user (list type "3") on top of BaseOrderActivity, which owns
 * the dialog, adapter, paging fields and row views. initOrderData fetches one page per call and
 * appends it, txtSet turns each row's numeric status into a label from Config.ORDER_STATUS, and
 * the top bar's right button opens a code-entry screen whose OK result calls refreshUI.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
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

public class ShareOrderActivity extends BaseOrderActivity implements
		TopBar.TopBarClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initOrderData() {
		dialog.show();
		// pageIndex is sent as a string and advances only when a page returns rows, so a call
		// after an empty page asks for the same page again.
		BaseApp.getAppEngine().express_Get_express_order_list("3",
				pageIndex + "", new OkHttpClientManager.ResultCallback<MyOrderSend>() {

					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
						completeScroll();
					}

					@Override
					public void onResponse(MyOrderSend response) {
						if (response.getStatus() == 1) {

							// A null or empty list hides the scroll view and shows noDataLin
							// instead; nothing is appended and pageIndex stays put.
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
							// allPages is taken from every status-1 response, with or without
							// rows.
							allPages = response.getPages();
							completeScroll();
						} else {
							// On any status other than 1 the server message is shown and the
							// refresh ends; the dialog is dismissed on every path, onError included.
							ToastUtils.showToast(response.getMsg());
							completeScroll();
						}
						dialog.dismiss();
					}
				});
	}

	@Override
	public void initTopBar() {
		topBar.setTitle(getString(R.string.my_receive_order));
		topBar.setRightText(getString(R.string.order_search_text));
		topBar.setTopBarClickListener(this);
	}

	@Override
	public void txtSet(TextView txt, int position, TextView status) {
		// The extra text view is always hidden here; only the status label is filled.
		txt.setVisibility(View.GONE);
		// The status arrives as a string, so it is parsed each time; values 1 to 5 map to entries
		// 0 to 4, so status 3 shows ORDER_STATUS[2]. Values outside 1 to 6 leave the label as it
		// was.
		switch (Integer.parseInt(datas.get(position).getStatus())) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			status.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(
					position).getStatus()) - 1]);
			break;
		case 6:
			// an evaluated order shows the entry after the plain status
			switch (Integer.parseInt(datas.get(position).getEvaluate())) {
			// For status 6, evaluate 0 shows ORDER_STATUS[5] and evaluate 1 shows ORDER_STATUS[6];
			// any other evaluate value leaves the label unchanged.
			case 0:
				status.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(
						position).getStatus()) - 1]);
				break;
			case 1:
				status.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(
						position).getStatus())]);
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
		startActivityForResult(new Intent(getApplicationContext(),
				InputExtensionCodeActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one passed in rightBtnClick.
		if (resultCode == RESULT_OK && requestCode == 1) {
			refreshUI();
		}
	}
}
