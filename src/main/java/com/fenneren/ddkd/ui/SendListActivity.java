/*
 * Shows the user's sent orders page by page, using list state inherited from BaseOrderActivity
 * (adapter, datas, pageIndex, allPages, dialog, the scroll and no-data views). initOrderData
 * passes "2" and the current pageIndex to the app engine, appends the rows it gets back and moves
 * to the next page only when rows arrive. A broadcast with action "action_refresh" whose extra
 * "extra_send_list" holds that same string calls refreshUI. The receiver is registered in onCreate
 * and unregistered in onDestroy, where the static sendListActivity reference is also cleared.
 * txtSet hides the extra text view and turns each order's numeric status into a label.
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
 * 发单页面
 */
public class SendListActivity extends BaseOrderActivity implements TopBar.TopBarClickListener {

    private MyReceiver myReceiver;

    /**
     * This static field is set in onCreate and set back to null in onDestroy.
     */
    public static SendListActivity sendListActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_OK is set up front, so the caller gets it whichever way this screen closes.
        setResult(RESULT_OK);
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh");
        registerReceiver(myReceiver, filter);
        sendListActivity = this;
    }

    @Override
    public void initOrderData() {
        // Both callbacks dismiss the dialog again.
        dialog.show();
        BaseApp.getAppEngine().express_Get_express_order_list("2", pageIndex + "", new OkHttpClientManager.ResultCallback<MyOrderSend>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                completeScroll();
            }

            @Override
            public void onResponse(MyOrderSend orderSend) {
                // A response other than status 1 shows its message and ends the refresh; the list
                // and paging stay unchanged.
                if (orderSend.getStatus() == 1) {
                    if (orderSend.getList() != null && orderSend.getList().size() > 0) {
                        scrollView.setVisibility(View.VISIBLE);
                        noDataLin.setVisibility(View.GONE);
                        adapter.addAll(orderSend.getList());
                        // pageIndex moves on only when a page brings rows, so an empty page is
                        // asked for again on the next load.
                        pageIndex++;
                    } else {
                        // This branch runs for any empty page, a later one too, and swaps the
                        // whole list for the no-data view.
                        noDataLin.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                    // allPages is taken from the server on every successful response, whether or
                    // not it held rows.
                    allPages = orderSend.getPages();
                    completeScroll();
                } else {
                    ToastUtils.showToast(orderSend.getMsg());
                    completeScroll();
                }
                dialog.dismiss();
            }
        });
    }


    @Override
    public void initTopBar() {
        topBar.setTitle(getString(R.string.my_transport_order));
        topBar.setTopBarClickListener(this);
    }

    @Override
    public void txtSet(TextView txt, int position, TextView status) {
        txt.setVisibility(View.GONE);
        // The status string is parsed to an int. Statuses 1 to 5 map to ORDER_STATUS[status - 1],
        // so status 3 uses index 2. For status 6, evaluate 0 uses index 5 and evaluate 1 uses
        // index 6. Any other value leaves the status text unchanged.
        switch (Integer.parseInt(datas.get(position).getStatus())) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                status.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(position).getStatus()) - 1]);
                break;
            case 6:
                switch (Integer.parseInt(datas.get(position).getEvaluate())) {
                    case 0:
                        status.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(position).getStatus()) - 1]);
                        break;
                    case 1:
                        status.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(position).getStatus())]);
                        break;
                }
                break;
        }

    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    /**
     * The right button has no action on this screen.
     */
    @Override
    public void rightBtnClick() {

    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_refresh".equals(intent.getAction())) {
                String extra_send_list = intent.getStringExtra("extra_send_list");
                // Other broadcasts with the same action but a different extra are ignored.
                if ("extra_send_list".equals(extra_send_list)) {
                    refreshUI();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendListActivity = null;
        // This matches the registration in onCreate.
        unregisterReceiver(myReceiver);
    }
}
