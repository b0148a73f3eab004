/*
 * Singleton IAdLoader that passes every load call unchanged to an agent set through
 * setAdLoaderAgent. Without an agent the load methods return without invoking any callback, and
 * getMaxECpm returns 0. Because callers hold this singleton rather than the agent, the agent can
 * be set or replaced after they obtain it.
 */
package com.meltezo.base.sdk.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdLoader;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

public class MixAdLoader implements IAdLoader {

    private MixAdLoader() {
    }

    public static MixAdLoader getInstance() {
        return MixAdLoaderHolder.getInstance4();
    }

    /**
     * Example: with no agent, callers get 0.0 instead of a value from a loader.
     */
    @Override
    public Double getMaxECpm() {
        if (adLoaderAgent != null) {
            return adLoaderAgent.getMaxECpm();
        }
        return 0d;
    }

    /**
     * Holds the single instance, created when this class is first loaded.
     */
    public static class MixAdLoaderHolder {
        private static final MixAdLoader instance = new MixAdLoader();

        private MixAdLoaderHolder() {
        }

        public static MixAdLoader getInstance4() {
            return instance;
        }
    }

    /**
     * Null until setAdLoaderAgent is called; every method checks it per call, so swapping it
     * affects only later calls.
     */
    private IAdLoader adLoaderAgent;


    public void setAdLoaderAgent(IAdLoader adLoaderAgent) {
        this.adLoaderAgent = adLoaderAgent;
    }

    @Override
    public void loadVideo(@Nullable Activity activity, BaseAdRequestConfig adRequestConfig, AdCallBack<CAdVideoData> callBack) {
        if (adLoaderAgent != null) {
            adLoaderAgent.loadVideo(
                    activity, adRequestConfig, callBack);
        }
    }

    /**
     * Forwarded whole, so the agent decides whether both ads load; AbsAdLoader subclasses by
     * default load only the video.
     */
    @Override
    public void loadVideoWithInsertAd(
            @Nullable Activity activity, BaseAdRequestConfig insertAdRequestConfig, AdCallBack<CAdData> insertAdISDKCallBack,
            BaseAdRequestConfig videoAdRequestConfig, AdCallBack<CAdVideoData> adCallBack
    ) {
        if (adLoaderAgent != null) {
            adLoaderAgent.loadVideoWithInsertAd(activity,
                    insertAdRequestConfig, insertAdISDKCallBack,
                    videoAdRequestConfig, adCallBack);
        }
    }

    @Override
    public void loadSplash(Activity activity, BaseAdRequestConfig videoAdRequestConfig, AdCallBack<CAdSplashData> adCallBack) {
        if (adLoaderAgent != null) {
            adLoaderAgent.loadSplash(activity,
                    videoAdRequestConfig, adCallBack);
        }

    }

    @Override
    public void loadInsertAd(BaseAdRequestConfig adRequestConfig, AdCallBack<CAdData> callBack) {
        if(adLoaderAgent != null){
            adLoaderAgent.loadInsertAd(adRequestConfig, callBack);
        }
    }
}
