/*
 * Base of splash ad data. Subclasses take the event listener and render into the given container.
 * The bid model is kept here and stays 0 until setBidModel is called.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.base.sdk.ad.callback.SplashAdListener;

/**
 * 开屏广告数据
 */
public abstract class CAdSplashData<T> implements ICAdData<T> {

    protected int bidModel = 0;

    public abstract void setSplashAdListener(SplashAdListener listener);

    /**
     * 开屏广告渲染到 container 中
     */
    public abstract void renderSplash(Activity activity, ViewGroup container);

    public void setBidModel(int bidModel) {
        this.bidModel = bidModel;
    }

    @Override
    public int getBidModel() {
        return bidModel;
    }
}
