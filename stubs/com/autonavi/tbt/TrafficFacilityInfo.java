// Stand-in for the AMap navigation SDK's com.autonavi.tbt.TrafficFacilityInfo, a type in AMapNaviListener's
// signatures that the stand-in never reports.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
