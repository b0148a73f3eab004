// Stand-in for the GroMore / Pangle ad SDK (com.bytedance.sdk.openadsdk): a loaded reward video. Showing it plays through at once: shown, completed, reward verified and arrived, closed. It can be shown once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StandInRewardVideoAd implements TTRewardVideoAd, MediationRewardManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;

    StandInRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        MAIN.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) return;
            if (shown || destroyed || activity == null) {
                l.onVideoError();
                return;
            }
            shown = true;
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, null);
            l.onRewardArrived(true, 0, new Bundle());
            l.onAdClose();
        });
    }

    @Override
    public long getExpirationTimestamp() {
        // Always 0 in this stub, unlike the SDK, where it is the time at which the loaded ad
        // expires.
        return 0;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    @Override
    public MediationRewardManager getMediationManager() {
        return this;
    }

    @Override
    public boolean isReady() {
        return !shown && !destroyed;
    }

    /** The stand-in takes part in no bidding, so it has no price. */
    @Override
    public MediationAdEcpmInfo getBestEcpm() {
        return null;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return null;
    }

    @Override
    public List<MediationAdEcpmInfo> getCacheList() {
        return Collections.emptyList();
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
