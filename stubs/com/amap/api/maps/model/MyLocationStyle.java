// Stand-in for the AMap 3D map SDK's MyLocationStyle (the app only declares a field of this type).
package com.amap.api.maps.model;

public class MyLocationStyle {
}
