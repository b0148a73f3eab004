/*
 * Load result of a self-built reward video: either an error code with a message, or the loaded ad.
 */
package com.meltezo.adbase.innerdiylock.listener;

import com.meltezo.adbase.innerdiylock.InnerLockRewardVideoAd;

/**
 * 自建激励视频加载结果
 */
public interface InnerLockRewardVideoAdListener {
    void onError(int code, String msg);

    void onRewardVideoAdLoad(InnerLockRewardVideoAd ad);
}
