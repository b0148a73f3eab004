package com.meltezo.base.sdk.ad.api;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

/**
 * @Description: 创建广告接口
 */
public interface IAdLoader {
    /**
     * 加载普通大图/小图广告接口
     */
    void loadInsertAd(BaseAdRequestConfig config, AdCallBack<CAdData> callback);

    /**
     * 激励视频广告
     */
    void loadVideo(@Nullable Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callback);

    /**
     * 激励视频+插屏广告
     */
    void loadVideoWithInsertAd(@Nullable Activity activity, BaseAdRequestConfig insertConfig, AdCallBack<CAdData> insertCallback, BaseAdRequestConfig videoConfig, AdCallBack<CAdVideoData> videoCallback);

    /**
     * 加载开屏广告
     *
     * @param activity 开屏广告，必须显示在activity上，此处需要传入对应的activity
     */
    void loadSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callback);


    /**
     * 返回当前定价广告源的ecpm,即获取当前冷启中ecpm最高的对应广告源。
     */
    public Double getMaxECpm();
}
