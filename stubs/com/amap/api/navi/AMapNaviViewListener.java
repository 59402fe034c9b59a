// Stand-in for the AMap navigation SDK's AMapNaviViewListener: the view has loaded; the user left navigation.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviViewLoaded();

    void onNaviCancel();
}
