/*
 * Paging base built around a PullToRefreshScrollView. init finds the scroll view only when
 * getScrollViewId is not 0, registers this class as listener and loads the first page via
 * initData. Pull-down runs refreshUI, which clears data, resets pageIndex to 1 and reloads.
 */
package com.fenneren.ddkd.fragment;

import android.view.View;
import android.widget.ScrollView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.RefreshUtils;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public abstract class BasePulltorefreshFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    protected int pageIndex = 1;// 页数
    protected int allPages = 0;// 总页数
    protected PullToRefreshScrollView refreshScrollView;

    public BasePulltorefreshFragment() {
    }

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

    protected void init(View view) {
        if (getScrollViewId() != 0) {
            refreshScrollView = (PullToRefreshScrollView) view.findViewById(getScrollViewId());
            RefreshUtils.initRefreshableView(refreshScrollView);
            refreshScrollView.setOnRefreshListener(this);
            initData();
        }
    }

    protected abstract void initData();

    protected abstract void clearData();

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
        // Unlike BaseListFragment, allPages 0 is not treated as unknown. With pageIndex 1 and
        // allPages 0, 1 - 1 < 0 fails, so nothing more loads until a subclass sets allPages. With
        // allPages 2, pageIndex 1 and 2 load and 3 shows the no-more toast.
        if (pageIndex - 1 < allPages) {
            initData();
        } else {
            refreshScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(R.string.no_more);
                    refreshScrollView.onRefreshComplete();
                }
            }, 500);
        }
    }


    public abstract int getScrollViewId();
}
