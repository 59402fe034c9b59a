/*
 * Loads the express order list of type "3" a page at a time into the base class's adapter and sets
 * the status text of each row. The request passes pageIndex as text. A successful response adds
 * its orders, advances the page, stores the page count and ends the scroll. The static field holds
 * the latest instance created.
 */
package com.fenneren.ddkd.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fentetia.api.entity.MyOrderSend;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class ShareOrderFragment extends BaseOrderFragment{

    public static ShareOrderFragment shareOrderFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareOrderFragment = this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initOrderData() {
        // Dismissed again in both callbacks.
        dialog.show();
        //请求数据
        BaseApp.getAppEngine().express_Get_express_order_list("3",pageIndex+"", new OkHttpClientManager.ResultCallback<MyOrderSend>(){
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(e.toString());
                dialog.dismiss();
            }

            @Override
            public void onResponse(MyOrderSend response) {
                // Status 1 is success; other statuses only show the message, leaving the page and
                // data as they were.
                if (response.getStatus() == 1){
                    if (response.getList() != null&&response.getList().size() > 0){

                        adapter.addAll(response.getList());

                        // Advances only on a non-empty page, so an empty one is asked for again
                        // next time.
                        pageIndex++;
                    }
                    // Set on every successful response, so the next pull up sees the current page
                    // count.
                    allPages = response.getPages();

                    completeScroll();
                }else{
                    ToastUtils.showToast(response.getMsg());
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void txtSet(TextView txt, int position,TextView statusTxt) {
        // The extra text view is hidden on every row.
        txt.setVisibility(View.GONE);
        switch (Integer.parseInt(datas.get(position).getStatus())){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Statuses 1 to 5 map to ORDER_STATUS entries 0 to 4, so status 3 shows entry 2.
                statusTxt.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(position).getStatus())-1]);
                break;
            case 6:
                // Status 6 shows entry 5 when evaluate is 0 and entry 6 when it is 1; other
                // values, and statuses outside 1 to 6, leave the text as it was.
                switch (Integer.parseInt(datas.get(position).getEvaluate())){
                    case 0:
                        statusTxt.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(position).getStatus())-1]);
                        break;
                    case 1:
                        statusTxt.setText(Config.ORDER_STATUS[Integer.parseInt(datas.get(position).getStatus())]);
                        break;
                }
                break;
        }
    }
}
