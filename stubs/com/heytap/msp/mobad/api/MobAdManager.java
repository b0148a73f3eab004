// Stand-in for the OPPO (HeyTap) ad SDK (com.heytap.msp.mobad): SDK entry; init succeeds for a non-empty app id, on the calling thread.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();
    private volatile boolean initialized;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public String getSdkVerName() {
        return "stand-in";
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        if (context == null || TextUtils.isEmpty(appId)) {
            if (listener != null) listener.onFailed("context or appId is empty");
            return;
        }
        initialized = true;
        if (listener != null) listener.onSuccess();
    }

    public boolean isInitialized() {
        return initialized;
    }
}
