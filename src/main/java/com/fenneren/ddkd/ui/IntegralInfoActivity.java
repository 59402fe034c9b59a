/*
 * Lists point rules fetched from getPointState inside a pull-to-refresh scroll view. initView
 * wires up the refresh view, adapter and list, and initData requests the rules and appends them to
 * the adapter, ending the refresh animation on every outcome. Both pull directions clear the
 * adapter and reload the whole list, since the request takes no page number.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.widget.ScrollView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.IntegralAdapter;
import com.fenneren.ddkd.uitls.RefreshUtils;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.PointState;
import com.fentetia.api.util.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

// 积分规则
public class IntegralInfoActivity extends BaseActivity implements TopBar.TopBarClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private MyListView listView;
    private PullToRefreshScrollView refreshScrollView;
    private IntegralAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_info);
        initView();
        initData();
    }

    private void initData() {
        BaseApp.getAppEngine().getPointState(new OkHttpClientManager.ResultCallback<PointState>() {
            @Override
            public void onError(Request request, Exception e) {
                // Ends the animation so a failed pull does not keep spinning; after refreshUI the
                // list is left empty.
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onResponse(PointState response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        List<PointState.RuleEntity> datas = response.getRule();
                        // Null or empty rule lists leave the adapter unchanged.
                        if (datas != null && datas.size() > 0) {
                            adapter.addAll(datas);
                        }
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
                // Reached for a null response too, so the refresh always completes.
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.integral_info);

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        RefreshUtils.initRefreshableView(refreshScrollView);
        // Starts with an empty list; rows only come from adapter.addAll in initData.
        adapter = new IntegralAdapter(IntegralInfoActivity.this, R.layout.item_integral, new ArrayList<PointState.RuleEntity>());
        refreshScrollView.setOnRefreshListener(IntegralInfoActivity.this);

        listView = (MyListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshUI();
    }

    private void refreshUI() {
        // Clearing before the reload keeps the same rules from being appended twice.
        adapter.clear();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up repeats the full reload rather than loading more, because this request has no
        // paging.
        refreshUI();
    }
}
