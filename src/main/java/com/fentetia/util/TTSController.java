/*
 * Speaks navigation prompts aloud. One process-wide instance, built from the application context,
 * acts as a navigation listener and turns selected callbacks into spoken Chinese. init must run
 * before anything is heard, because speak does nothing while the engine is unset. The language is
 * set only once the engine reports a successful start. Callbacks with an empty body produce no
 * speech.
 */
package com.fentetia.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.Locale;

/**
 * Speaks, with Android's TextToSpeech, the navigation texts that AMapNavi reports to it as a listener,
 * and a few words for route failures, re-planning and arrival.
 */
public class TTSController implements AMapNaviListener {
    private static TTSController instance;
    private final Context context;
    private TextToSpeech tts;

    private TTSController(Context context) {
        // Keeping the application context rather than the caller's keeps the singleton from
        // holding on to a screen that may be destroyed.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized TTSController getInstance(Context context) {
        if (instance == null) instance = new TTSController(context);
        return instance;
    }

    public void init() {
        // Repeated calls keep the existing engine instead of creating a second one.
        if (tts != null) return;
        tts = new TextToSpeech(context, status -> {
            // TextToSpeech reports its start asynchronously; if the start fails, no language is
            // set.
            if (status == TextToSpeech.SUCCESS) tts.setLanguage(Locale.CHINA);
        });
    }

    private void speak(String text) {
        // QUEUE_ADD appends to what is still being spoken, so consecutive prompts play in order
        // instead of cutting each other off; before init the text is dropped.
        if (tts != null) tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        speak(text);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        speak("路径计算失败，请检查起点和终点");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        speak("您已偏航，正在重新规划路线");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        speak("前方拥堵，正在重新规划路线");
    }

    @Override
    public void onArriveDestination() {
        speak("到达目的地");
    }

    /**
     * The empty callbacks below complete the listener interface and produce no speech.
     */
    @Override public void onInitNaviFailure() {}
    @Override public void onInitNaviSuccess() {}
    @Override public void onStartNavi(int type) {}
    @Override public void onTrafficStatusUpdate() {}
    @Override public void onLocationChange(AMapNaviLocation location) {}
    @Override public void onEndEmulatorNavi() {}
    @Override public void onCalculateRouteSuccess() {}
    @Override public void onArrivedWayPoint(int index) {}
    @Override public void onGpsOpenStatus(boolean enabled) {}
    @Override public void onNaviInfoUpdated(AMapNaviInfo info) {}
    @Override public void onNaviInfoUpdate(NaviInfo info) {}
    @Override public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {}
    @Override public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {}
    @Override public void showCross(AMapNaviCross cross) {}
    @Override public void hideCross() {}
    @Override public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] recommended) {}
    @Override public void hideLaneInfo() {}
    @Override public void onCalculateMultipleRoutesSuccess(int[] routeIds) {}
    @Override public void notifyParallelRoad(int type) {}
}
