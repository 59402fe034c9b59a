// Stand-in for the AMap navigation SDK's PathPlanningStrategy (the stand-in plans one way only).
package com.amap.api.navi.enums;

public class PathPlanningStrategy {
    public static final int DRIVING_DEFAULT = 0;
}
