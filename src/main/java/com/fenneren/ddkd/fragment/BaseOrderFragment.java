/*
 * Base for order list screens shown inside a pull-to-refresh scroll view. onViewCreated hooks up
 * the scroll view through init. It then builds an adapter over datas that fills each row from a
 * MyOrderSend.ListEntity and hands the rob-order and status text views to the subclass through
 * txtSet. Subclasses load orders in initOrderData, which runs on first setup, on pull-down after
 * clearData empties the list, and on pull-up while pages remain. They call completeScroll to end
 * the refresh animation.
 */
package com.fenneren.ddkd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.AbsAdapter;
import com.fenneren.ddkd.config.Config;
import com.fenneren.ddkd.ui.OrderInfoActivity;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TagGroup;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.entity.MyOrderSend;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderFragment extends BasePulltorefreshFragment {

    protected List<MyOrderSend.ListEntity> datas;
    protected AbsAdapter<MyOrderSend.ListEntity> adapter;
    private MyListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init already calls initData, and so initOrderData, before datas and adapter below are
        // assigned.
        init(view);
        listView = (MyListView) view.findViewById(R.id.my_list_view);


        datas = new ArrayList<MyOrderSend.ListEntity>();
        // clearData below empties datas and then notifies adapter, which relies on the adapter
        // reading this same list.
        adapter = new AbsAdapter<MyOrderSend.ListEntity>(getActivity().getApplication(), R.layout.base_order_detail, datas) {
            @Override
            public void showData(ViewHolder vHolder, final MyOrderSend.ListEntity data, final int position) {
                TextView orderTime = vHolder.getView(R.id.order_time);
                TextView startPoint = vHolder.getView(R.id.start_point);
                TextView endPoint = vHolder.getView(R.id.end_point);
                TextView orderMoney = vHolder.getView(R.id.my_order_money);
                final TextView robOrder = vHolder.getView(R.id.rob_order_txt);
                final TextView orderStatus = vHolder.getView(R.id.my_order_status);
                TagGroup tagGroup = vHolder.getView(R.id.my_order_tag);
                LinearLayout detailLin = vHolder.getView(R.id.detail_lin);
                detailLin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("info", BaseApp.isConnect() + "");
                        // Without a connection the order page is not opened and only a toast is
                        // shown; when connected, the order id and the current uid go along as
                        // extras.
                        if (BaseApp.isConnect()) {
                            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                            intent.putExtra(Config.ORDER_ID, data.getId());
                            intent.putExtra(Config.UID, BaseApp.getUid());
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getString(R.string.unConnect));
                        }
                    }
                });

                orderTime.setText(data.getGet_dateline());
                startPoint.setText(data.getSend_place());
                endPoint.setText(data.getGet_place());
                // Shows the total with the 元 suffix, e.g. a total of 12.5 reads 12.5元.
                orderMoney.setText(data.getTotal_fee() + "元");

                List<IndustryArrEntity> demand = data.getDemand();
                if (demand != null && demand.size() > 0) {
                    tagGroup.setTags(demand);
                } else {
                    // An empty list is set rather than skipping the call, so a row with no demand
                    // replaces any tags shown before.
                    tagGroup.setTags(new ArrayList<IndustryArrEntity>());
                }
                txtSet(robOrder,position, orderStatus);
            }
        };

        listView.setAdapter(adapter);
    }

    /**
     * Called once per row after the shared fields are set; position is the row position passed to
     * showData.
     */
    public abstract void txtSet(TextView robOrder, int position, TextView orderStatus);


    public void completeScroll() {
        getRefreshScrollView().onRefreshComplete();
    }

    @Override
    public int getScrollViewId() {
        // A nonzero id, so init in the parent sets up the scroll view and starts the first load.
        return R.id.my_scrollView;
    }

    @Override
    protected void initData() {
        initOrderData();
    }

    @Override
    protected void clearData() {
        datas.clear();
        adapter.notifyDataSetChanged();
    }

    public abstract void initOrderData();
}
