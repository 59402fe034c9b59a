/*
 * Sets a pull-to-refresh view to refresh from both ends with a shared arrow drawable, then labels
 * the header for pull-down refresh and the footer for pull-up loading.
 */
package com.fenneren.ddkd.uitls;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RefreshUtils {

    public static void initRefreshableView(PullToRefreshBase listView){
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setLoadingDrawable(BaseApp.getInstance().getResources().getDrawable(R.drawable.indicator_arrow), PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy reaches only the header layout; the later (false, true) proxy
        // reaches only the footer.
        ILoadingLayout layout = listView.getLoadingLayoutProxy(true, false);

        layout.setReleaseLabel("松开刷新");
        layout.setRefreshingLabel("正在刷新");
        layout.setPullLabel("下拉刷新");

        ILoadingLayout footLayout = listView.getLoadingLayoutProxy(false, true);
        footLayout.setReleaseLabel("松开加载");
        footLayout.setRefreshingLabel("正在加载");
        footLayout.setPullLabel("上拉加载");
    }

}
