/*
 * Splash ad events: show, click, skip, time over, or an error message.
 */
package com.meltezo.base.sdk.ad.callback;

/**
 * 开屏广告事件
 */
public interface SplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdSkip();

    void onAdTimeOver();

    void onError(String msg);
}
