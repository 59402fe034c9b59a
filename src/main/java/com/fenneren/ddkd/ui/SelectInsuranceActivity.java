/*
 * Lets the user pick one insurance option for the shared order held by OrderHelper, and writes the
 * choice back to that order. initData asks the app engine for the options, appends them to the
 * adapter and fills the tips view, and it stops the refresh view's indicator when the call ends;
 * clearData empties the adapter. onCreate re-marks the last confirmed row if the order already has
 * an insurance id. Confirming copies amount, id and position into the order and returns RESULT_OK,
 * while the back arrow and the back key clear the insurance through OrderHelper.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.InsuranceListAdapter;
import com.fenneren.ddkd.uitls.OrderHelper;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.InsuranceInfo;
import com.fentetia.api.entity.SendExpress;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 确认价值 <br>
 */

public class SelectInsuranceActivity extends BasePulltorefreshScrollActivity implements TopBar.TopBarClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectInsuranceActivity";
    private MyListView listView;
    private InsuranceListAdapter adapter;

    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_insurance);
        TopBar top = (TopBar) findViewById(R.id.topbar);
        top.setTopBarClickListener(this);
        top.setTitle(R.string.good_safe);
        top.setRightText(R.string.ok);
        listView = (MyListView) findViewById(R.id.insurance_list);
        // The adapter starts empty, and rows arrive only through the callback in initData.
        adapter = new InsuranceListAdapter(this, R.layout.item_insurance, new ArrayList<InsuranceInfo.InsuranceInfoEntity>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        tips=(TextView)findViewById(R.id.tips);
        init();
        // The saved position can be applied before any options have loaded, which is why
        // rightBtnClick checks it against the adapter's count.
        SendExpress order = OrderHelper.getOrder();
        String insurance_id = order.getInsurance_id();
        // Only a non-empty insurance id counts as an earlier choice. The stored value is a row
        // index, so it marks the same option only if the rows come back in the same order.
        if (!TextUtils.isEmpty(insurance_id)){
            adapter.setSelectPosition(order.getSelect_insurance_position());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void leftBtnClick() {
        // No result is set here, so the caller gets the default RESULT_CANCELED.
        OrderHelper.clearInsurance();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The clear runs after super.onBackPressed has already started finishing the screen.
        OrderHelper.clearInsurance();
    }

    @Override
    public void rightBtnClick() {
        int position = adapter.getSelectPosition();
        // With no row chosen (-1), or a chosen row that the list does not hold (not loaded yet,
        // or emptied by a refresh), the confirm button does nothing and the screen stays open.
        if (position!=-1 && position < adapter.getCount()){
            InsuranceInfo.InsuranceInfoEntity item = adapter.get(position);
            // The amount arrives as a string and is parsed here, before any field of the order is
            // written.
            OrderHelper.getOrder().setInsurance_amount(Integer.parseInt(item.getAmount()));
            OrderHelper.getOrder().setInsurance_id(item.getId());
            // The position is stored so that the next opening of this screen can re-mark the row.
            OrderHelper.getOrder().setSelect_insurance_position(position);
            ToastUtils.showToast("您选择了" + item.getName());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public int getScrollViewId() {
        return R.id.insurance_scroll_view;
    }

    @Override
    protected void initData() {
        // Rows are appended, not replaced; only clearData empties the adapter.
        BaseApp.getAppEngine().express_Get_insurance_info(new OkHttpClientManager.ResultCallback<InsuranceInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(e.getMessage());
                getRefreshScrollView().onRefreshComplete();
            }

            @Override
            public void onResponse(InsuranceInfo insuranceInfo) {
                if (insuranceInfo!=null){
                    if (insuranceInfo.getStatus()==1){
                        // A missing or empty list only shows a toast, and the tips text is still
                        // updated below.
                        if (insuranceInfo.getInsurance_info()!=null&&insuranceInfo.getInsurance_info().size()>0){
                            adapter.addAll(insuranceInfo.getInsurance_info());
                        }else{
                            ToastUtils.showToast(R.string.no_more);
                        }
                        tips.setText(insuranceInfo.getTips());
                    }else {
                        ToastUtils.showToast(insuranceInfo.getMsg());
                    }
                }
                // The refresh indicator is stopped on every response, including a null body or a
                // failed status, and on error.
                getRefreshScrollView().onRefreshComplete();

            }
        });
    }

    @Override
    protected void clearData() {
        adapter.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectPosition(position);
        // The clicked row's image is set at once, and notifyDataSetChanged then redraws every row
        // from the adapter's selected position.
        ImageView imageView = (ImageView)view.findViewById(R.id.select_img);
        imageView.setBackgroundResource(R.mipmap.xuanze_s);
        adapter.notifyDataSetChanged();

    }
}
