// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): the ad manager; gives a loader only once the SDK has started.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

final class StandInAdManager implements TTAdManager {
    static final StandInAdManager INSTANCE = new StandInAdManager();

    @Override
    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.isSdkReady() ? new StandInAdNative() : null;
    }

    @Override
    public String getSDKVersion() {
        return "stand-in";
    }
}
