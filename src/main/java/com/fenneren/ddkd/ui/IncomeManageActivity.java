/*
 * Shows the courier's balance summary and a paged list of balance statement entries. The base
 * class supplies pageIndex, allPages, the progress dialog and the refresh scroll view, and this
 * class provides the scroll view id, clearData to empty the list, and initData to fetch the page
 * at pageIndex. Each status-1 response updates the money, grade, order count and star rating,
 * appends its entries to datas, advances pageIndex and records allPages. The right top bar button
 * opens withdrawal, and the common-question entry opens ServiceExplainActivity.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.BalanceStatementAdapter;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Balance;
import com.fentetia.api.util.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class IncomeManageActivity extends BasePulltorefreshScrollActivity implements TopBar.TopBarClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    private TextView money;
    private TextView grade;
    private TextView bill;
    private RatingBar myRatingBar;

    private BalanceStatementAdapter adapter;
    private MyListView listView;

    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<Balance.ListEntity> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_manage);
        initView();
        // Called only after initView, so the list, adapter and views already exist.
        init();
    }

    @Override
    protected void clearData() {
        // Empties the shared list in place so the adapter keeps the same reference.
        datas.clear();
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        // The dialog opened here is dismissed by the first load, whether it succeeds or fails.
        dialog.show();
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.my_money);
        topBar.setRightText(R.string.withdraw);

        money = (TextView) findViewById(R.id.activity_income_money);
        grade = (TextView) findViewById(R.id.activity_income_grade);
        bill = (TextView) findViewById(R.id.activity_income_bill);
        myRatingBar = (RatingBar) findViewById(R.id.activity_income_ratingBar);

        listView = (MyListView) findViewById(R.id.activity_income_list_view);
        datas = new ArrayList<Balance.ListEntity>();
        adapter = new BalanceStatementAdapter(IncomeManageActivity.this, datas);
        listView.setAdapter(adapter);

        findViewById(R.id.common_question).setOnClickListener(this);

    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        startActivity(new Intent(this.getApplicationContext(), WithdrawActivity.class));
    }

    @Override
    public int getScrollViewId() {
        return R.id.scroll_view;
    }

    @Override
    protected void initData() {
        // The page number is sent as a string; pageIndex 1 becomes "1".
        BaseApp.getAppEngine().getBalance(pageIndex + "", new OkHttpClientManager.ResultCallback<Balance>() {
            @Override
            public void onError(Request request, Exception e) {
                // pageIndex is not advanced on error, so the next attempt requests the same page.
                getRefreshScrollView().onRefreshComplete();
                dialog.dismiss();
            }

            @Override
            public void onResponse(Balance response) {
                loadData(response);
            }
        });
    }

    private void loadData(Balance response) {
        if (response != null) {
            if (response.getStatus() == 1) {
                // allPages is stored and pageIndex bumped on every status-1 response, even when
                // its list comes back empty.
                this.allPages = response.getPages();
                pageIndex++;
                //财务
                money.setText(response.getMoney());
                //等级
                grade.setText(String.format("%s 星", response.getGrade()));
                //单数
                bill.setText(String.format("%d 单", response.getOrder_num()));
                //平均几颗星
                float stars = Float.parseFloat(response.getStar());
                // stars holds the parsed text of getStar, so "4.5" fills four and a half stars.
                myRatingBar.setRating(stars);
                //填充列表
                if (response.getList() != null && response.getList().size() > 0) {
                    // Null or empty lists leave the displayed rows unchanged.
                    datas.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(response.getMsg());
            }
        }
        // Runs for null, failed and successful responses alike, ending the pull animation and
        // closing the dialog.
        getRefreshScrollView().onRefreshComplete();
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_question: {
                Intent intent = new Intent(getApplicationContext(), ServiceExplainActivity.class);
                // The title extra sets the heading shown by ServiceExplainActivity.
                intent.putExtra("title", getString(R.string.common_question));
                // The cash detail type selects the common-question content there.
                intent.putExtra("type", ServiceExplainActivity.TYPE_CASH_DETAIL);
                startActivity(intent);
            }
            break;
        }
    }
}
