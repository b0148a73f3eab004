package com.meltezo.adbase.innerdiylock;

import android.app.Activity;

import com.meltezo.adbase.innerdiylock.listener.RewardAdInteractionListener;
import com.meltezo.adbase.innerdiylock.model.InnerDiyLockAdConfig;
import com.meltezo.adbase.innerdiylock.player.DiyLockAdVideoActivity;

import java.util.Collection;

import delete.LockAreaPicker;

/**
 * 自建（锁区）激励视频：从锁区广告池中轮换取一条，全屏播放其视频
 */
public class InnerLockRewardVideoAd {

    private final InnerDiyLockAdConfig.LockAreaAd lockAreaAd;
    private RewardAdInteractionListener listener;

    /**
     * lockAreaAds is the pool that LockAreaPicker holds and rotates over (each ad once per round);
     * the next one in its order is taken.
     */
    public InnerLockRewardVideoAd(Collection<InnerDiyLockAdConfig.LockAreaAd> lockAreaAds) {
        lockAreaAd = LockAreaPicker.getInstance().nextLockArea();
    }

    public InnerDiyLockAdConfig.LockAreaAd getLockAreaAd() {
        return lockAreaAd;
    }

    public InnerLockRewardVideoAd setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Opens the video screen; the exposure is reported as soon as the screen is started.
     */
    public void showRewardVideoAd(Activity activity) {
        DiyLockAdVideoActivity.setRewardAdInteractionListener(listener);
        DiyLockAdVideoActivity.startAction(activity, lockAreaAd.videoUrl);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
