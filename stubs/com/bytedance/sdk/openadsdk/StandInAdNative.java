// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): a loader. A request with a slot id is filled (load, then cached) on the main thread; one without a slot id gets an error.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInAdNative implements TTAdNative {
    static final int ERROR_NO_SLOT = 40006;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                listener.onError(ERROR_NO_SLOT, "code id is empty");
                return;
            }
            StandInRewardVideoAd ad = new StandInRewardVideoAd(adSlot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }
}
