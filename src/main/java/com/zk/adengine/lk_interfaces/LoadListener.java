/*
 * Gathers every notification the content can raise: load outcome, events and text events, shown
 * views, and tracking, clicks and exposures keyed by path, window and view ids. It also passes raw
 * touch and scroll input. None of the twelve methods has a default, so an implementer must define
 * each.
 */
package com.zk.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * Load and track callbacks of content loaded through AdSdkWrapper.loadView.
 */
public interface LoadListener {

    void onLoaded();

    void onError(String message);

    void onEvent(String event, int src, int trg, Map extraData);

    void onEventText(String path, int winId, String viewEvent);

    void onViewShown(View view, Map extraData);

    void onTrack(String path, int winId, int viewId, int trackCode, Map extraData);

    void onClick(String path, int winId, int viewId, int panelIndex, Map extraData);

    void onExpose(String path, int winId, int viewId, int panelIndex, Map extraData);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onTouchDown(MotionEvent m, int id, int code);

    void onTouchUp(MotionEvent m, int id, int code);

    /** Called once the content has loaded. */
    void onAdReady();
}
