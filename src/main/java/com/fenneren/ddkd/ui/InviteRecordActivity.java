/*
 * Shows how many people were invited and a paged list of invite records. initData requests page
 * pageIndex and, when a status-1 page has records, appends them, increments pageIndex and stores
 * allPages. Pull-down clears the list and restarts from page 1. Pull-up loads the next page while
 * pages remain, and otherwise shows a no-more message.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.InviteRecordAdapter;
import com.fenneren.ddkd.uitls.RefreshUtils;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.MyListView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Invite;
import com.fentetia.api.util.OkHttpClientManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

//邀请记录
public class InviteRecordActivity extends BaseActivity implements TopBar.TopBarClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private TextView inviteNumsTv;
    private InviteRecordAdapter adapter;
    private MyListView listView;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Next page to request, starting at 1, so it is always one more than the number of pages
     * loaded.
     */
    public int pageIndex = 1;
    /**
     * Total pages reported by the server; it stays 0 until the first page with records arrives, so
     * a pull-up before then is refused.
     */
    public int allPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        initView();
        initData();
    }

    private void initData() {
        BaseApp.getAppEngine().invite(pageIndex + "", new OkHttpClientManager.ResultCallback<Invite>() {
            @Override
            public void onError(Request request, Exception e) {
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onResponse(Invite response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        // The total is set from any status-1 response, even one with no records.
                        inviteNumsTv.setText(String.format("%d 人", response.getTotals()));
                        // An empty page leaves pageIndex and allPages as they were.
                        if (response.getList() != null && response.getList().size() > 0 ){
                            adapter.addAll(response.getList());
                            pageIndex++;
                            allPages = response.getPages();
                        }
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.invite_record);

        inviteNumsTv = (TextView) findViewById(R.id.invite_nums);
        adapter = new InviteRecordAdapter(getApplicationContext(), R.layout.invite_record_layout, new ArrayList<Invite.ListEntity>());

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        RefreshUtils.initRefreshableView(refreshScrollView);
        refreshScrollView.setOnRefreshListener(this);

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
        // Clearing the list and resetting pageIndex together makes the reload start at page 1 with
        // no duplicate rows.
        adapter.clear();
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        // pageIndex-1 is the number of pages loaded; after two pages pageIndex is 3, so with
        // allPages 3 the check 2 < 3 loads page 3, and after that 3 < 3 fails.
        if (pageIndex-1 < allPages) {
            initData();
        } else {
            // Both the toast and onRefreshComplete run one second later on the view's thread, so
            // the pull indicator stays up for that second.
            refreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(R.string.no_more);
                    refreshScrollView.onRefreshComplete();
                }
            }, 1000);
        }
    }
}
