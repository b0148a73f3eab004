/*
 * Events of a reward video. It covers show, plus a second show form that carries ad info, platform
 * and whether the reward is invalid. It also covers click, reward, skip, completion and close,
 * download progress in bytes, and the install of an advertised app.
 */
package com.meltezo.base.sdk.ad.callback;

import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

/**
 * 激励视频事件
 */
public interface RewardVideoAdListener {
    void onAdShow();

    void onAdShowV2(String adInfo, String platform, boolean rewardInvalid);

    void onAdClick(AdInfoEntity adInfoEntity);

    void onAdClose();

    void onSkipped();

    void onReward(AdInfoEntity adInfoEntity);

    void onVideoComplete();

    void onDownLoading(long totalBytes, long currBytes);

    void onDownloadStart();

    void onDownloadFinished();

    void onDownloadNotInstall(ApkEntity apkEntity);

    void onInstalled(ApkEntity apkEntity);
}
