/*
 * Base for screens with a pull-to-refresh ScrollView and paged loading. init() finds the view by
 * getScrollViewId(), registers this class as its listener and does the first load. Pull-down
 * clears the data, resets pageIndex to 1 and loads again; pull-up loads only while pages remain
 * according to allPages. Subclasses supply clearData(), the view id and initData(), and are
 * expected to keep pageIndex and allPages up to date.
 */
package com.fenneren.ddkd.ui;

import android.widget.ScrollView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.RefreshUtils;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BasePulltorefreshScrollActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    protected PullToRefreshScrollView refreshScrollView;
    /**
     * Next page to load, starting at 1; this class only resets it, and never moves it forward.
     */
    protected int pageIndex = 1;
    protected int allPages = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getAllPages() {
        return allPages;
    }

    public void setAllPages(int allPages) {

        this.allPages = allPages;
    }

    public PullToRefreshScrollView getRefreshScrollView() {
        return refreshScrollView;
    }

    public void setRefreshScrollView(PullToRefreshScrollView refreshScrollView) {
        this.refreshScrollView = refreshScrollView;
    }

    protected void init() {
        // An id of 0 skips all setup, including the first initData() call.
        if (getScrollViewId() != 0) {
            refreshScrollView = (PullToRefreshScrollView) findViewById(getScrollViewId());
            RefreshUtils.initRefreshableView(refreshScrollView);
            refreshScrollView.setOnRefreshListener(this);
            initData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshUI();
    }

    public void refreshUI() {
        clearData();
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // pageIndex is the next page to load, so pageIndex - 1 pages are already loaded. With
        // allPages 3, pulling up loads while pageIndex is 3 or less.
        if (pageIndex - 1 < allPages) {
            initData();
        } else {
            // With no pages left, the "no more" toast and the end of the pull state come after 500
            // ms.
            refreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(R.string.no_more);
                    refreshScrollView.onRefreshComplete();
                }
            }, 500);
        }
    }

    protected abstract void clearData();

    public abstract int getScrollViewId();

    protected abstract void initData();
}
