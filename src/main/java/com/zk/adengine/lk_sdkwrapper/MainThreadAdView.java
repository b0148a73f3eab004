/*
 * Runs AdView's trigger, refresh and destroy on the main thread, whatever thread calls them.
 */
package com.zk.adengine.lk_sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.wrapper.ZkViewSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * An AdView that may be driven from any thread: showing, refreshing and destroying hop to the
 * main thread.
 */
public class MainThreadAdView extends AdView {

    public MainThreadAdView(Activity activity, Context context, int type, String widgetName, HashMap params, int priority,
                            Map expandParams, ZkViewSDK.ActionCallBack actionCallBack) {
        super(activity, context, type, widgetName, params, priority, expandParams, actionCallBack);
    }

    /**
     * Returns true on the main thread so the caller runs the work directly. Elsewhere it queues
     * action on mainHandler, the handler AdView clears in startCountDown and destroy, and returns
     * false; the queued call re-enters the override on the main thread, where this check passes.
     */
    private boolean onMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        mainHandler.post(action);
        return false;
    }

    @Override
    public void trigger() {
        if (onMainThread(this::trigger)) {
            super.trigger();
        }
    }

    @Override
    public void refresh() {
        if (onMainThread(this::refresh)) {
            super.refresh();
        }
    }

    @Override
    public void destroy() {
        if (onMainThread(this::destroy)) {
            super.destroy();
        }
    }
}
