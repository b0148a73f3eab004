/*
 * Events raised while a self-built reward video plays: show, bar click, reward, skip, completion,
 * error and close.
 */
package com.meltezo.adbase.innerdiylock.listener;

import android.os.Bundle;

/**
 * 自建激励视频播放过程的事件
 */
public interface RewardAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onRewardArrived(boolean isRewardValid, int rewardAmount, Bundle extra);

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
