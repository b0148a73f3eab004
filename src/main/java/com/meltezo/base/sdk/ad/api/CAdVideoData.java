/*
 * Abstract base for a video ad that is loaded and later shown. Subclasses load and show the
 * platform ad and expose its session, bidding flag and eCPM. This class adds the bid-model field
 * and a cache-expiry test built on getConfig and getCreateTime from ICAdData.
 */
package com.meltezo.base.sdk.ad.api;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import database.AdSession;

public abstract class CAdVideoData<T> implements ICAdData<T> {

    protected int bidModel = 0;

    public abstract void loadAd();

    /**
     * By default the activity is ignored and loadAd() is called; a subclass may override this
     * overload to use it.
     */
    public void loadAd(@Nullable Activity activity) {
        loadAd();
    }

    public abstract void showAd(Activity activity);

    public abstract void showAd(Fragment fragment);

    public abstract void setRewardAdListener(RewardVideoAdListener rewardAdListener);

    public abstract int getSubAdType();

    public abstract boolean isAdEntityValid();

    @Nullable
    public abstract AdSession getAdSession();

    public abstract void setAdSession(@Nullable AdSession adSession);

    /**
     * 是否队列缓存过期
     * @return true  过期，false  未过期
     */
    public boolean isQueueCacheTimeout(){
        // A null config, or a cache time of zero or below, means the entry never expires.
        int queueCacheTime = getConfig()==null?0:getConfig().getQueueCacheTime();
        if(queueCacheTime>0){
            long now = System.currentTimeMillis();
            long CreateTime = getCreateTime();
            // The cache time is in seconds and is compared against millisecond clocks: with 30 and
            // an ad created 31000 ms ago, 31000 > 30000, so this returns true.
            if((now-CreateTime)>queueCacheTime*1000L){
                return true;
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * 是否参与竞价，true:是，false:否
     */
    public abstract Integer getBiddingFlag();

    /**
     * 设置是否参与竞价，true:是，false:否
     */
    public abstract void setBiddingFlag(Integer biddingFlag);

    public void setBidModel(int bidModel) {
        this.bidModel = bidModel;
    }

    @Override
    public int getBidModel() {
        return bidModel;
    }

    public abstract @Nullable Double getEcpm();

}
