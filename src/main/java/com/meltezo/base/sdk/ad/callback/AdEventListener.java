/*
 * Events of an ad while it is shown: show, click on a view, close, skip, time over and render
 * failure.
 */
package com.meltezo.base.sdk.ad.callback;

import android.view.View;

/**
 * 广告展示过程中的事件
 */
public interface AdEventListener {
    void onAdShow();

    void onAdClick(View view);

    void onAdClose();

    void onAdSkip();

    void timeOver();

    void onRenderFail();
}
