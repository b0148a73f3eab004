/*
 * Callbacks a host implements to hear about load results, engine events and reports, gestures,
 * pause and back. It is passed to AdSdkWrapper.attachView, which relays its EngineCallback calls
 * to it.
 */
package com.zk.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface AdListener {

    void onPause();

    /**
     * AdSdkWrapper.loadView treats a status equal to EngineUtil.LOAD_SUCCESS as success and
     * reports any other value as an error.
     */
    void onLoad(String status);

    void onEventParams(String eventName, int funCode, int result, Map params);

    void onEvent(String eventType, int funcCode, String result);

    void onViewEvent(View view, Map params);

    void onReport(String eventType, int durationMs, int time, int audioDurationMs, Map errorParams);

    void onReportAction(String eventType, int durationMs, int time, int audioDurationMs, Map errorParams);

    void onReportAdapter(String eventType, int durationMs, int time, int audioDurationMs, Map errorParams);

    void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    void onLongPress(MotionEvent event, int behavior, int durationMs);

    void onSingleTap(MotionEvent event, int x, int y);

    void onBack();
}
