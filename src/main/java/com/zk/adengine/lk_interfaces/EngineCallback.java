/*
 * Requests the engine makes of its host: creating and loading bitmaps, sound, vibration, sensors,
 * starting activities, and forwarding events, reports and gestures. SdkBridge hands an instance to
 * EngineUtil. AdSdkWrapper implements it by passing itself, and routes most calls to its
 * BitmapManager, SoundPool, SensorController or AdListener.
 */
package com.zk.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface EngineCallback {

    BitmapResource createBitmapView(int width, int height, Bitmap.Config config);

    void onPause();

    void vibrate2(long milliseconds);

    void loadSound(String file);

    void trackEvent(String eventType, int func, int i, Map extend);

    void onEvent(String eventType, int func, String result);

    void onViewEvent(View view, Map extend);

    /**
     * AdSdkWrapper passes path, scale and type unchanged to BitmapManager.loadBitmap, and returns
     * null once its manager is released.
     */
    BitmapResource createView(String path, float scale, int type);

    void reportEvent(String eventType, int type, int errorCode, int frame, Map extend);

    void reportAction(String eventType, int type, int errorCode, int frame, Map extend);

    void reportAdapter(String eventType, int type, int errorCode, int frame, Map extend);

    void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    void onLongPress(MotionEvent event, int behavior, int durationMs);

    void onSingleTap(MotionEvent event, int x, int y);

    void startSensor(String eventType, String[] args);

    void initAnalytics(String appID,String[] urls, String pullUrl, String[] pullMapping,  String collectUrl, String ecpmUrl, String[] eventsReport, String[] eventsReportParams);

    void onTouchEvent(MotionEvent event, int devicewidth, int deviceheight);

    void startActivity(Intent intent);

    /**
     * In AdSdkWrapper, isHead makes the sound loop, and isClick keeps it from replacing the
     * tracked stream.
     */
    void playSound(String id, float duration, boolean isHead, boolean isClick);

    void onBack();

    void onDestroy();

    void clearCache();

}
