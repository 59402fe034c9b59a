// Stand-in for the AMap navigation SDK's AMapNaviCross, a type in AMapNaviListener's signatures that the stand-in never reports.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
