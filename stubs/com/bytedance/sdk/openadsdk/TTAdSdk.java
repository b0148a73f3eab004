// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): init/start and the ad manager. Starting succeeds when an app id is given; no network is used.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TTAdConfig config;
    private static volatile boolean ready;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return context != null && adConfig != null;
    }

    /** Answers on the main thread, as the SDK does. */
    public static void start(Callback callback) {
        MAIN.post(() -> {
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                ready = false;
                if (callback != null) callback.fail(4000, "appId is empty");
                return;
            }
            ready = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return StandInAdManager.INSTANCE;
    }
}
