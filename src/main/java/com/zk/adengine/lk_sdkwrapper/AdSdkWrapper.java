/*
 * Hosts the ad engine by creating an SdkBridge with itself as the EngineCallback. Engine requests
 * land here and go to a BitmapManager, a lazily made SoundPool, a SensorController, the vibrator,
 * the context, or the AdListener set by attachView. A host constructs it, gets the single engine
 * view from attachView or loadView, and calls onShow and onHide to resume and pause the engine,
 * sounds and sensors. release tears it all down. The engine callbacks and these lifecycle calls
 * share listener, the sound fields, muted and resumed.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zk.adengine.bitmap.BitmapManager;
import com.zk.adengine.lk_interfaces.AdListener;
import com.zk.adengine.lk_interfaces.BitmapResource;
import com.zk.adengine.lk_interfaces.EngineCallback;
import com.zk.adengine.lk_interfaces.LoadListener;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.SdkBridge;
import com.zk.adengine.lk_sensor.SensorController;

import java.util.HashMap;
import java.util.Map;

public class AdSdkWrapper implements EngineCallback {
    /**
     * Set only by setMuted; while true, playSound returns before touching any stream.
     */
    public boolean muted = false;
    public SdkBridge sdkBridge;
    public Context context;
    /**
     * measureScreen fills these with width as the longer side. They stay 0 if it never ran or had
     * no context.
     */
    public int width, height;
    /**
     * True between onShow and onHide. It is passed to sensor.start and checked by
     * startSensorIfResumed.
     */
    public boolean resumed;
    public BitmapManager bitmapManager;
    /**
     * Maps a sound path string to the id SoundPool.load returned for it. release clears it and
     * sets it to null.
     */
    public HashMap soundIds;
    public SensorController sensor;
    public AdListener listener;
    public View view;
    public int streamId;
    public SoundPool soundPool;

    @Override
    public BitmapResource createBitmapView(int width, int height, Bitmap.Config config) {
        if (bitmapManager != null)
            return bitmapManager.createBitmap(width, height, config);
        return null;
    }

    @Override
    public void onPause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Any exception, such as a missing vibrator service, is printed and swallowed.
     */
    @Override
    public void vibrate2(long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the pool (up to 10 streams, music stream) and the id map on first use, so it also
     * works after release. SoundPool.load returns the id at once while decoding continues in the
     * background. Loading the same path again replaces its stored id, and failures are swallowed.
     */
    @Override
    public void loadSound(String file) {
        try {
            if (soundIds == null) {
                soundIds = new HashMap();
            }
            if (soundPool == null) {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            }
            int soundId = soundPool.load(file, 1);
            soundIds.put(file, soundId);

        } catch (Throwable e) {
        }

    }

    @Override
    public void trackEvent(String eventType, int func, int i, Map extend) {
        if (listener != null) {
            listener.onEventParams(eventType, func, i, extend);
        }
    }

    /**
     * Null event types are dropped. Unlike the other forwarding methods, this one swallows
     * exceptions thrown by the listener.
     */
    @Override
    public void onEvent(String eventType, int func, String result) {
        if (eventType == null) {
            return;
        }
        try {
            if (listener != null) {
                listener.onEvent(eventType, func, result);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * bitmapManager is assigned after the SdkBridge exists; until then, createBitmapView and
     * createView return null.
     */
    public AdSdkWrapper(Context context, int loadType, int width, int height) {
        this.context = context;
        sdkBridge = new SdkBridge(context, this);
        sdkBridge.setBridge(loadType);
        bitmapManager = new BitmapManager();
        // A zero width or height means use the screen. measureScreen stores the longer side as
        // this.width, and the parameters shadow the fields, so the target is portrait: a 2340x1080
        // screen gives width 1080 and height 2340. The fields keep landscape order.
        if (width == 0 || height == 0) {
            measureScreen();
            width = this.height;
            height = this.width;
        }

        bitmapManager.setTargetSize(width, height);
        bitmapManager.setMode(0);
        bitmapManager.setEngineCallback(this);
    }

    @Override
    public void onViewEvent(View view, Map extend) {

        if (listener != null) {
            listener.onViewEvent(view, extend);
        }
    }

    /**
     * Passes its three arguments unchanged to BitmapManager.loadBitmap, and returns null after
     * release.
     */
    @Override
    public BitmapResource createView(String bitmapId, float timeOut, int arrIndex) {
        if (bitmapManager != null)
            return bitmapManager.loadBitmap(bitmapId, timeOut, arrIndex);

        return null;
    }

    /**
     * The three report calls map to onReport, onReportAction and onReportAdapter. Like the other
     * forwards, each is dropped when no listener is attached.
     */
    @Override
    public void reportEvent(String eventType, int type, int errorCode, int frame, Map extend) {
        if (listener != null) {
            listener.onReport(eventType, type, errorCode, frame, extend);
        }
    }

    @Override
    public void reportAction(String eventType, int type, int errorCode, int frame, Map extend) {
        if (listener != null) {
            listener.onReportAction(eventType, type, errorCode, frame, extend);
        }
    }

    @Override
    public void reportAdapter(String eventType, int type, int errorCode, int frame, Map extend) {
        if (listener != null) {
            listener.onReportAdapter(eventType, type, errorCode, frame, extend);
        }
    }

    @Override
    public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        if (listener != null) {
            listener.onScroll(event1, event2, distanceX, distanceY);
        }
    }

    @Override
    public void onLongPress(MotionEvent event, int behavior, int durationMs) {
        if (listener != null) {
            listener.onLongPress(event, behavior, durationMs);
        }

    }

    @Override
    public void onSingleTap(MotionEvent event, int x, int y) {
        if (listener != null) {
            listener.onSingleTap(event, x, y);
        }

    }

    @Override
    public void onTouchEvent(MotionEvent event, int devicewidth, int deviceheight) {
    }

    /**
     * The SensorController is built once with the bridge. start gets the current resumed flag, so
     * starting while hidden passes false. Errors are swallowed.
     */
    @Override
    public void startSensor(String eventType, String[] args) {
        try {
            if (sensor == null) {
                sensor = new SensorController(context, sdkBridge);
            }
            sensor.start(eventType, args, resumed);
        } catch (Throwable e) {
        }
    }

    @Override
    public void initAnalytics(String appID, String[] urls, String pullUrl, String[] pullMapping, String collectUrl, String ecpmUrl, String[] eventsReport, String[] eventsReportParams) {
    }

    /**
     * Uses the wrapper's context. Failures, such as starting from a non-Activity context without
     * FLAG_ACTIVITY_NEW_TASK, are swallowed.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }

    }

    @Override
    public void playSound(String id, float duration, boolean isHead, boolean isClick) {
        try {
            // Mute is checked first, so a muted call neither stops the tracked stream nor plays
            // anything.
            if (muted) {
                return;
            }

            // Non-click sounds replace the tracked stream, while clicks play over it. streamId
            // then holds the newest non-click stream.
            if (!isClick) {
                if (streamId != 0) {
                    soundPool.stop(streamId);
                    streamId = 0;
                }
            }
            // In SoundPool a loop of -1 repeats forever and 0 plays once, so isHead sounds loop
            // until stopped.
            int loop = 0;
            if (isHead) {
                loop = -1;
            }
            // An unknown id is loaded on the spot; because loading is asynchronous, that first
            // play may be silent. If loading failed, the null id or map throws, and the outer
            // catch ends the call.
            Integer soundId = soundIds == null ? null : (Integer) soundIds.get(id);
            if (soundId == null) {
                loadSound(id);
                soundId = (Integer) soundIds.get(id);
            }
            // duration is used as both left and right volume, with priority 0 and rate 1. For
            // example, playSound(p, 0.5f, true, false) stops the old tracked stream, loops p at
            // half volume and tracks the new stream.
            int newStream = soundPool.play(soundId.intValue(), duration, duration, 0, loop, 1);
            if (!isClick) {
                streamId = newStream;
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void onBack() {
        // After release bitmapManager is null, like in clearCache.
        if (bitmapManager != null)
            bitmapManager.handleBack(300L);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clearCache() {
        if (bitmapManager == null) {
            return;
        }
        bitmapManager.clearCaches();
    }

    /**
     * Synchronized so concurrent callers share one view. The view is built only on the first call,
     * or the first after release, using that call's url. Later calls ignore url but still replace
     * the listener this class forwards to.
     */
    synchronized public View attachView(String url, AdListener listener) {
        this.listener = listener;
        if (view == null) {
            view = sdkBridge.createView(url, listener);
        }
        return view;
    }

    /**
     * Loads content like attachView and relays the engine's events to a LoadListener: a successful
     * load gives onLoaded then onAdReady, a failed one onError.
     */
    public View loadView(String path, final LoadListener callback) {
        // callback must be non-null. onPause and onBack are dropped, and the rest map to
        // differently named LoadListener methods, such as onReportAction to onClick, onLongPress
        // to onTouchDown and onSingleTap to onTouchUp.
        return attachView(path, new AdListener() {
            @Override
            public void onPause() {
            }

            @Override
            public void onLoad(String status) {
                if (EngineUtil.LOAD_SUCCESS.equals(status)) {
                    callback.onLoaded();
                    callback.onAdReady();
                } else {
                    callback.onError(status);
                }
            }

            @Override
            public void onEventParams(String eventName, int funCode, int result, Map params) {
                callback.onEvent(eventName, funCode, result, params);
            }

            @Override
            public void onEvent(String eventType, int funcCode, String result) {
                callback.onEventText(eventType, funcCode, result);
            }

            @Override
            public void onViewEvent(View view, Map params) {
                callback.onViewShown(view, params);
            }

            @Override
            public void onReport(String eventType, int type, int errorCode, int frame, Map params) {
                callback.onTrack(eventType, type, errorCode, frame, params);
            }

            @Override
            public void onReportAction(String eventType, int type, int errorCode, int frame, Map params) {
                callback.onClick(eventType, type, errorCode, frame, params);
            }

            @Override
            public void onReportAdapter(String eventType, int type, int errorCode, int frame, Map params) {
                callback.onExpose(eventType, type, errorCode, frame, params);
            }

            @Override
            public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                callback.onScroll(event1, event2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent event, int behavior, int durationMs) {
                callback.onTouchDown(event, behavior, durationMs);
            }

            @Override
            public void onSingleTap(MotionEvent event, int x, int y) {
                callback.onTouchUp(event, x, y);
            }

            @Override
            public void onBack() {
            }
        });
    }

    /**
     * With no bridge, the flag is left unchanged. The engine gets both setMute and the variable
     * mute_external as "1" or "0". Muting pauses all active SoundPool streams; unmuting does not
     * resume them.
     */
    public void setMuted(boolean mute) {
        try {
            if (sdkBridge != null) {
                muted = mute;
                sdkBridge.setBatch(mute);
                sdkBridge.putValue("mute_external", mute ? "1" : "0");
            }
            if (mute) {
                if (soundPool != null)
                    soundPool.autoPause();
            }
        } catch (Throwable e) {
        }
    }

    public SdkBridge getSdkBridge() {
        return sdkBridge;
    }

    public final void measureScreen() {
        if (context == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // getRealSize is called by reflection. If that fails, the DisplayMetrics size, which can
        // leave out system bars, is kept.
        try {
            Point real = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, real);
            width = real.x;
            height = real.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swap so width is the longer side: 1080x2340 becomes width 2340 and height 1080, and a
        // square stays as is.
        if (width <= height) {
            int t = width;
            width = height;
            height = t;
        }
        this.height = height;
        this.width = width;
    }

    /**
     * Tears down the engine first, then bitmaps, sounds and the sensor. Nulling bitmapManager
     * makes bitmap callbacks, onBack and clearCache do nothing, and clearing view lets a later
     * attachView build a new one. Everything runs in one try, so an exception skips the later
     * steps. sensor is paused and released but kept.
     */
    public void release() {
        try {
            sdkBridge.doCopy();
            if (bitmapManager != null) {
                bitmapManager.release();
                bitmapManager = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if (soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }
            pauseSensor();
            if (sensor != null) {
                sensor.release();
            }
            view = null;
        } catch (Throwable e) {
        }
    }

    /**
     * resumed is cleared first, so a startSensor during hiding passes false. Then the engine, all
     * sound streams and the sensor are paused.
     */
    public void onHide() {
        try {
            resumed = false;
            sdkBridge.doCrypto();
            if (soundPool != null) {
                soundPool.autoPause();
            }
            pauseSensor();
        } catch (Throwable e) {
        }
    }

    /**
     * Resumes the engine and an existing sensor. SoundPool streams paused by onHide or by muting
     * stay paused.
     */
    public void onShow() {
        try {
            resumed = true;
            sdkBridge.doCurrency();
            startSensorIfResumed();
        } catch (Throwable e) {
        }
    }


    public final void startSensorIfResumed() {
        if (resumed) {
            if (sensor != null) {
                sensor.resume();
            }
        }
    }

    public final void pauseSensor() {
        if (sensor != null) {
            sensor.pause();
        }
    }

}
