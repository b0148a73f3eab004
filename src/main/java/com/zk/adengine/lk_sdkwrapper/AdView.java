/*
 * Wraps one engine ad as a FrameLayout laid over the activity's decor view. prepare creates the
 * AdSdkWrapper once, adds its view, pushes the constructor params as engine variables and
 * positions the frame by translation. After that, trigger, refresh, update, updateParams and the
 * countdown talk to the content through the wrapper's SdkBridge. Engine onEvent calls are
 * forwarded to the action callback; the other AdListener calls are ignored. destroy clears
 * mainHandler, detaches the frame and releases the wrapper, after which every method that needs
 * sdk does nothing until prepare runs again.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wrapper.ZkViewSDK;
import com.zk.adengine.lk_interfaces.AdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One engine ad on the activity's window: the content at widgetName, hosted by its own
 * AdSdkWrapper, placed at (x, y). Its parameters become engine variables, and engine events go to
 * the action callback.
 */
public class AdView extends FrameLayout {
    public static final String COUNT_DOWN = "count_down";
    public static final String LOCATION = "location";
    public static final String LOCATION_EXTRA = "location_extra";

    public final Activity activity;
    public final int type;
    public final String widgetName;
    public final HashMap params;
    public final int priority;
    public final Map expandParams;
    public final ZkViewSDK.ActionCallBack actionCallBack;
    public final int viewId = View.generateViewId();
    /**
     * Bound to the main looper; it runs the countdown and calls posted by subclasses, and destroy
     * and startCountDown clear everything queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AdSdkWrapper sdk;
    public View content;
    /**
     * Seconds still to show. startCountDown lowers this in place, so a second start continues from
     * where the first stopped unless setCountDownTime resets it.
     */
    public int countDownTime;

    public AdView(Activity activity, Context context, int type, String widgetName, HashMap params, int priority,
                  Map expandParams, ZkViewSDK.ActionCallBack actionCallBack) {
        super(context);
        this.activity = activity;
        this.type = type;
        this.widgetName = widgetName;
        this.params = params;
        this.priority = priority;
        this.expandParams = expandParams;
        this.actionCallBack = actionCallBack;
    }

    public int getViewId() {
        return viewId;
    }

    /** Loads the content and puts the view on the activity's window at (x, y). */
    public void prepare(int x, int y) {
        // The wrapper and content are built only on the first prepare, so later calls just move
        // the view.
        if (sdk == null) {
            sdk = new AdSdkWrapper(getContext(), type, 0, 0);
            content = sdk.attachView(widgetName, listener);
            // Adds the content only when attachView returned a view that has no parent yet.
            if (content != null && content.getParent() == null) {
                addView(content);
            }
            // Constructor params become engine variables once, when the wrapper is created.
            updateParams(params);
        }
        // Position is set as translation, so (x, y) offsets the frame from wherever its parent
        // lays it out.
        setTranslationX(x);
        setTranslationY(y);
        // Joins the window's decor view only when the activity is known and the view is not
        // already attached.
        if (activity != null && getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        }
    }

    /** Shows the content: its Trigger runs. */
    public void trigger() {
        if (sdk != null) {
            sdk.onShow();
        }
    }

    public void refresh() {
        if (sdk != null) {
            // Hiding then showing makes the content run its show path again, e.g. its Trigger.
            sdk.onHide();
            sdk.onShow();
        }
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void destroy() {
        // Drops pending countdown ticks and any other posts before the wrapper goes away.
        mainHandler.removeCallbacksAndMessages(null);
        detach();
        if (sdk != null) {
            sdk.release();
            // With sdk null, a countdown tick that is already running returns at once, and the
            // other methods do nothing.
            sdk = null;
        }
    }

    public void setCountDownTime(int seconds) {
        countDownTime = seconds;
    }

    /** Counts count_down down to 0, once a second. */
    public void startCountDown() {
        // Clears any earlier chain so only one countdown ticks at a time.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sdk == null) {
                    return;
                }
                // Writes the current value before decrementing: starting from 3, the content sees
                // 3, 2, 1 and 0 about a second apart, and the chain stops after writing 0.
                sdk.getSdkBridge().putValue(COUNT_DOWN, String.valueOf(countDownTime));
                if (countDownTime > 0) {
                    countDownTime--;
                    mainHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    public void update(int location, int locationExtra) {
        if (sdk != null) {
            sdk.getSdkBridge().putValue(LOCATION, String.valueOf(location));
            sdk.getSdkBridge().putValue(LOCATION_EXTRA, String.valueOf(locationExtra));
        }
    }

    public void updateParams(HashMap values) {
        if (sdk == null || values == null) {
            return;
        }
        for (Object key : values.keySet()) {
            Object value = values.get(key);
            // Keys and values are stringified, e.g. {price=3} sets price to "3"; a null value is
            // passed on as null.
            sdk.getSdkBridge().putValue(String.valueOf(key), value == null ? null : String.valueOf(value));
        }
    }

    public View findChildView(String name) {
        return sdk == null ? null : sdk.getSdkBridge().getBusiness(name);
    }

    public void setVideoMute(boolean mute) {
        if (sdk != null) {
            sdk.setMuted(mute);
        }
    }

    public final AdListener listener = new AdListener() {
        @Override
        public void onPause() {
        }

        @Override
        public void onLoad(String status) {
        }

        @Override
        public void onEventParams(String eventName, int funCode, int result, Map params) {
        }

        // Only engine events reach the host; they go to actionCallBack with their type, function
        // code and result unchanged.
        @Override
        public void onEvent(String eventType, int funcCode, String result) {
            if (actionCallBack != null) {
                actionCallBack.onAction(eventType, funcCode, result);
            }
        }

        @Override
        public void onViewEvent(View view, Map params) {
        }

        @Override
        public void onReport(String eventType, int durationMs, int time, int audioDurationMs, Map errorParams) {
        }

        @Override
        public void onReportAction(String eventType, int durationMs, int time, int audioDurationMs, Map errorParams) {
        }

        @Override
        public void onReportAdapter(String eventType, int durationMs, int time, int audioDurationMs, Map errorParams) {
        }

        @Override
        public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        }

        @Override
        public void onLongPress(MotionEvent event, int behavior, int durationMs) {
        }

        @Override
        public void onSingleTap(MotionEvent event, int x, int y) {
        }

        @Override
        public void onBack() {
        }
    };
}
