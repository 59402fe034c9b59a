/*
 * Base for order-list screens: it inflates a shared layout with a pull-to-refresh scroll view and
 * binds each order into a list row. A row shows time, start and end places, the total fee and
 * demand tags, and tapping it opens OrderInfoActivity when the network is up. Subclasses give the
 * top bar, the loading of orders into datas, and the status texts through txtSet(). Refresh
 * clearing and paging come from BasePulltorefreshScrollActivity.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.AbsAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TagGroup;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.entity.MyOrderSend;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderActivity extends BasePulltorefreshScrollActivity {
    protected PullToRefreshScrollView scrollView;
    protected List<MyOrderSend.ListEntity> datas;
    protected AbsAdapter<MyOrderSend.ListEntity> adapter;
    protected MyListView listView;
    protected LinearLayout noDataLin;
    protected TopBar topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_order_layout);
        initView();
    }


    /**
     * init() runs first and already calls initOrderData() through initData(), before topBar, datas
     * and adapter are assigned below.
     */
    private void initView() {
        init();
        scrollView = (PullToRefreshScrollView) findViewById(R.id.my_scrollView);
        noDataLin = (LinearLayout) findViewById(R.id.no_data);
        topBar = (TopBar) findViewById(R.id.topbar);
        initTopBar();
        listView = (MyListView) findViewById(R.id.my_list_view);
        // The adapter is given this same list, so subclasses add orders to datas and then notify
        // the adapter.
        datas = new ArrayList<>();
        adapter = new AbsAdapter<MyOrderSend.ListEntity>(getApplication(), R.layout.base_order_detail, datas) {

            @Override
            public void showData(ViewHolder vHolder, final MyOrderSend.ListEntity data, final int position) {
                TextView orderTime = vHolder.getView(R.id.order_time);//时间
                TextView startPoint = vHolder.getView(R.id.start_point);//始发地址
                TextView endPoint = vHolder.getView(R.id.end_point);//终地址
                TextView orderMoney = vHolder.getView(R.id.my_order_money);//价格
                TextView robOrder = vHolder.getView(R.id.rob_order_txt);//"我抢的单"状态
                TextView orderStatus = vHolder.getView(R.id.my_order_status);
                TagGroup tagGroup = vHolder.getView(R.id.my_order_tag);
                LinearLayout detailLin = vHolder.getView(R.id.detail_lin);
                // The listener is set again on each bind, so a reused row always opens the order
                // it is showing now.
                detailLin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BaseApp.isConnect()) {
                            Intent intent = new Intent(getApplicationContext(), OrderInfoActivity.class);
                            intent.putExtra("order_id", data.getId());
                            intent.putExtra("uid", BaseApp.getUid());
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getString(R.string.unConnect));
                        }
                    }
                });
                orderTime.setText(data.getGet_dateline());
                startPoint.setText(data.getSend_place());
                endPoint.setText(data.getGet_place());
                orderMoney.setText(data.getTotal_fee() + "元");
                List<IndustryArrEntity> demand = data.getDemand();
                if (demand != null && demand.size() > 0) {
                    tagGroup.setTags(demand);
                } else {
                    // An empty list is set rather than skipping the call, so a reused row drops
                    // tags left from an earlier order.
                    tagGroup.setTags(new ArrayList<IndustryArrEntity>());
                }
                txtSet(robOrder, position, orderStatus);
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Called for each row so subclasses can set the rob label and status text for the order at
     * position.
     */
    public abstract void txtSet(TextView robOrder, int position, TextView orderStatus);

    /**
     * Stops the pull indicator; subclasses call it when their load ends.
     */
    public void completeScroll() {
        getRefreshScrollView().onRefreshComplete();
    }

    @Override
    public int getScrollViewId() {
        return R.id.my_scrollView;
    }

    @Override
    protected void initData() {
        initOrderData();
    }

    @Override
    protected void clearData() {
        datas.clear();
        // The adapter holds this same list, so adapter.clear() empties it again and redraws the
        // rows.
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public abstract void initTopBar();

    public abstract void initOrderData();
}
