/*
 * Base for pull-to-refresh list screens that page through data. onViewCreated inflates
 * list_view_layout and sets the subclass adapter from getAbsAdapter. setListView then keeps the
 * refresh view and adapter and registers this class as listener. Pulling down resets paging and
 * reloads from the first page; pulling up loads the next page while pages remain. Subclasses fetch
 * in loadData; this class only reads and resets pageIndex and allPages, so loadData is what moves
 * them on.
 */
package com.fenneren.ddkd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.AbsAdapter;
import com.fenneren.ddkd.uitls.RefreshUtils;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class BaseListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    public static final int OK = 1;
    public int pageIndex = 1;// 页数
    public int allPages = 0;// 总页数

    protected PullToRefreshBase pullToRefreshBase;
    protected AbsAdapter absAdapter;
    public String pid = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void refreshUI() {
        pageIndex = 1;
        pid = null;
        absAdapter.clear();
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshUI();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }

    protected void loadMore() {
        // allPages 0 means no total is known yet, so a load is always tried. Otherwise, take
        // pageIndex 3 and allPages 2: 3 - 1 < 2 fails, so only the no-more toast is shown after
        // one second, and that step also ends the refresh animation.
        if (allPages == 0) {
            loadData();
        } else {
            if (pageIndex - 1 < allPages) {
                loadData();
            } else {
                pullToRefreshBase.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast(R.string.no_more);
                        pullToRefreshBase.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_view_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setAdapter(getAbsAdapter());
        setListView(listView);
    }

    public abstract AbsAdapter getAbsAdapter();

    protected void setListView(PullToRefreshListView pullToRefreshBase) {
        this.pullToRefreshBase = pullToRefreshBase;
        ListView listView = pullToRefreshBase.getRefreshableView();
        // The cast expects the list's adapter to be a HeaderViewListAdapter around the one set in
        // onViewCreated. absAdapter must be set here because refreshUI clears it.
        absAdapter = (AbsAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        RefreshUtils.initRefreshableView(pullToRefreshBase);
        pullToRefreshBase.setOnRefreshListener(this);
    }

    //加载相应的数据
    protected abstract void loadData();
}
