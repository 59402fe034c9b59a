/*
 * Shows the couriers who have bid on one order and lets the user confirm one of them. onCreate
 * reads the order id from the "id" extra, builds the list adapter in initView, then calls init().
 * initData requests the bid list for that id, loadData appends the result to the adapter, and
 * clearData empties it. Each row's start button posts that courier's uid and tip against the same
 * id. On success it opens OrderInfoActivity, finishes, and tells this activity, MainActivity and
 * any "action_refresh" receivers to reload; a static field exposes the live instance so refreshUI
 * can be reached from the callback.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.AbsAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CircleImageView;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.Rob_Order_List;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RobOrderActivity extends BasePulltorefreshScrollActivity implements TopBar.TopBarClickListener {
    private TopBar topBar;
    private MyListView listView;
    /**
     * Order id shared by the list request, the confirm request and both OrderInfoActivity
     * launches. It stays "" when the extra is missing or empty.
     */
    private String id = "";
    private AbsAdapter<Rob_Order_List.ListEntity> adapter;
    private List<Rob_Order_List.ListEntity> datas;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     * Callers must null-check it, as the confirm handler does.
     */
    public static RobOrderActivity robOrderActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_order);
        robOrderActivity=this;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            id = getIntent().getStringExtra("id");
        }
        initView();
        init();
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle("抢单列表");
        topBar.setRightText("查看订单");
        listView = (MyListView) findViewById(R.id.order_list_view);
        datas = new ArrayList<>();

        // Rows bind to datas, the same list that adapter.addAll in loadData and adapter.clear in
        // clearData modify.
        adapter = new AbsAdapter<Rob_Order_List.ListEntity>(this, R.layout.item_rob_order, datas) {
            @Override
            public void showData(ViewHolder vHolder, final Rob_Order_List.ListEntity data, int position) {
                TextView name = vHolder.getView(R.id.deliver_id);
                TextView start_address = vHolder.getView(R.id.start_address);
                TextView end_address = vHolder.getView(R.id.end_address);
                CircleImageView deliver_avatar = vHolder.getView(R.id.deliver_avatar);
                ImageView deliver_sex = vHolder.getView(R.id.deliver_sex);
                RatingBar rating_bar = vHolder.getView(R.id.rating_bar);
                TextView rating_nums = vHolder.getView(R.id.rating_nums);
                TextView order_nums = vHolder.getView(R.id.order_nums);
                TextView request_add_price_tip = vHolder.getView(R.id.request_add_price_tip);
                TextView start_deliver = vHolder.getView(R.id.start_deliver);
                name.setText(data.getName());
                start_address.setText(data.getSend_address());
                end_address.setText(data.getGet_address());

                Picasso.with(context).load("http://img.example//pic/"+data.getPhoto_100()).into(deliver_avatar);
                // Gender as the profile sends it: "3" loads the girl icon and "2" the man icon; "1"
                // (保密) or any other number shows none.
                switch (Integer.parseInt(data.getGender())){
                    case 3:
                        Picasso.with(context).load(R.mipmap.girl).into(deliver_sex);
                        break;
                    case 2:
                        Picasso.with(context).load(R.mipmap.man).into(deliver_sex);
                        break;
                    default:
                        Picasso.with(context).cancelRequest(deliver_sex);
                        deliver_sex.setImageDrawable(null);
                }
                // The star string drives both the bar and the label, e.g. "4.5" gives a 4.5 rating
                // and the text "4.5星".
                rating_bar.setRating(Float.parseFloat(data.getStar()));
                rating_nums.setText(data.getStar()+"星");
                order_nums.setText(data.getRob_num()+"单");
                request_add_price_tip.setText(data.getCourier_tip()+"元");
                start_deliver.setOnClickListener(new View.OnClickListener() {
                      @Override
                        public void onClick(View v) {
                            // data is final, so each button sends the uid and tip of its own row
                            // rather than the last one bound. A failed request shows the error and
                            // leaves the screen as it was.
                            BaseApp.getAppEngine().express_Confirm_courier(id, data.getUid(), data.getCourier_tip(), new OkHttpClientManager.ResultCallback<BaseEntity>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtils.showToast(e.getMessage());
                                }

                                @Override
                                public void onResponse(BaseEntity response) {
                                    // Only status 1 counts as success; any other status produces
                                    // no feedback.
                                    if(response.getStatus()==1){
                                        ToastUtils.showToast(response.getMsg());
                                        Intent intent = new Intent(context, OrderInfoActivity.class);
                                        intent.putExtra("order_id", id);
                                        intent.putExtra("uid", BaseApp.getUid());
                                        startActivity(intent);
                                        finish();
                                        // After finishing, refreshing this instance and
                                        // MainActivity and broadcasting "action_refresh" with the
                                        // "extra_send_order" extra lets other open screens reload
                                        // the order state.
                                        if(robOrderActivity!=null){
                                            robOrderActivity.refreshUI();
                                        }
                                        if(MainActivity.mainActivity!=null){
                                            MainActivity.mainActivity.initData();
                                        }
                                        Intent intent2 = new Intent("action_refresh");
                                        intent2.putExtra("extra_send_order", "extra_send_order");
                                        sendBroadcast(intent2);
                                    }
                                }
                            });
                        }
                    });
                }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public int getScrollViewId() {
        return R.id.order_scroll_view;
    }

    @Override
    public void initData() {
        // Fetches bids for id. An error shows the exception message and still ends the refresh
        // indicator, so pull-to-refresh does not stay spinning.
        BaseApp.getAppEngine().express_Rob_order_list(id, new OkHttpClientManager.ResultCallback<Rob_Order_List>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(e.getMessage());
                getRefreshScrollView().onRefreshComplete();
            }

            @Override
            public void onResponse(Rob_Order_List response) {
                loadData(response);
            }
        });
    }

    private void loadData(Rob_Order_List response) {
        if (response != null) {
            if (response.getStatus() == 1) {
                Log.i("info", "数量" + (response.getList() == null ? 0 : response.getList().size()));
                // New items are appended, not swapped in, so a fresh list relies on clearData
                // having emptied the adapter first. A successful but empty list shows the no_more
                // toast instead.
                if (response.getList() != null && response.getList().size() > 0) {
                    adapter.addAll(response.getList());
                    getRefreshScrollView().onRefreshComplete();
                } else {
                    ToastUtils.showToast(R.string.no_more);
                }
            }else{
                ToastUtils.showToast(response.getMsg());
            }
        }
        // Runs for every outcome, including a null response, so the refresh indicator always ends.
        getRefreshScrollView().onRefreshComplete();
    }


    @Override
    protected void clearData() {
        adapter.clear();
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        // Opens the same screen a successful confirm opens, but adds a "type" flag and keeps this
        // screen open.
        Intent intent=new Intent(this, OrderInfoActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("type","type");
        intent.putExtra("uid", BaseApp.getUid());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference lets the instance be collected and makes the other
        // screens' null checks skip it.
        robOrderActivity=null;
    }
}
