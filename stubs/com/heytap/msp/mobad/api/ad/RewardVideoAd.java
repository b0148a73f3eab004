// Stand-in for the OPPO (HeyTap) ad SDK (com.heytap.msp.mobad): a reward video. Loading fills it once the SDK is initialised (an empty slot id is an error); showing plays it through (start, reward, complete, close). It has no bidding price.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        if (destroyed) return;
        if (!MobAdManager.getInstance().isInitialized()) {
            listener.onAdFailed(-1, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            listener.onAdFailed(-1, "posId is empty");
            return;
        }
        ready = true;
        listener.onAdSuccess();
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        if (!isReady()) {
            listener.onVideoPlayError("ad not ready");
            return;
        }
        ready = false;
        listener.onVideoPlayStart();
        listener.onReward();
        listener.onVideoPlayComplete();
        listener.onVideoPlayClose(0);
    }

    public int getECPM() {
        return 0;
    }

    public void setBidECPM(int ecpm) {
    }

    public void notifyRankWin(int price) {
    }

    public void notifyRankLoss(int reason, String winner, int price) {
    }

    public void destroyAd() {
        destroyed = true;
        ready = false;
    }
}
