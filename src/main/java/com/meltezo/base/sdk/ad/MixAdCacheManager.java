/*
 * Singleton that forwards both cache calls to an agent set through setAgent. Until an agent is
 * set, or after it is set to null, both calls do nothing.
 */
package com.meltezo.base.sdk.ad;

import android.os.Bundle;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.api.IAdCacheManager;

public class MixAdCacheManager implements IAdCacheManager {

    private MixAdCacheManager(){}

    public static MixAdCacheManager getInstance() {
        return InnerHolder.getInstance3();
    }

    /**
     * Each override reads this field at call time, so a replacement agent takes effect from the
     * next call.
     */
    private IAdCacheManager adCacheManagerAgent;

    public void setAgent(IAdCacheManager adCacheManager){
        this.adCacheManagerAgent = adCacheManager;
    }
    @Override
    public void installAppByAd(Bundle adData) {
        if(this.adCacheManagerAgent != null){
            adCacheManagerAgent.installAppByAd(adData);
        }
    }

    @Override
    public void removeInvalidData(CAdVideoData adData) {
        if(this.adCacheManagerAgent != null){
            adCacheManagerAgent.removeInvalidData(adData);
        }
    }

    /**
     * Holds the one instance, created when this class is first loaded.
     */
    public static class InnerHolder {
        private final static  MixAdCacheManager instance = new MixAdCacheManager();

        private InnerHolder() {}

        public static MixAdCacheManager getInstance3() {
            return instance;
        }
    }
}
