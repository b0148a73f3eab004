/*
 * Base class for reward video ads. It keeps the raw ad object, request config, load callback,
 * session, and cache, bidding and load-time state, and leaves loading to subclasses through
 * loadAd(Activity). Reward events are routed through a RewardListenerMux: each callback goes first
 * to the listener set with setRewardAdListener, then to every listener in the mux's list, and the
 * mux records when a reward has fired. The no-argument loadAd is final and always passes a null
 * activity. showAd, hit and hitDownloadAbout do nothing at this level.
 */
package com.meltezo.gromore;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

import database.AdSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励视频广告数据基类
 */
public abstract class RewardVideoAdData extends CAdVideoData {
    /**
     * Captured once when the object is built, so getCreateTime reports construction time, not load
     * time.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Stays 0 until setLoadTime is called.
     */
    private long loadTime;
    private boolean isCache;
    protected Object adEntity;
    protected final BaseAdRequestConfig config;
    protected final AdCallBack<CAdVideoData> adCallBackBase;
    /**
     * The mux is final and created with the object, so getRewardVideoAdListener always returns the
     * same instance; setRewardAdListener only swaps the listener inside it.
     */
    protected final RewardListenerMux rewardVideoAdListener = new RewardListenerMux();
    protected AdSession adSessionInner;
    /**
     * Boxed so that "never set" can be null, which is distinct from every real flag value.
     */
    private Integer biddingFlag;
    /**
     * The download, install and click flags start false and are not changed anywhere in this
     * class.
     */
    protected boolean isDownloadFinish;
    protected boolean isInstallFinish;
    /**
     * 广告点击
     */
    protected boolean isClick;

    protected boolean isStartDownLoad;

    public RewardVideoAdData(Object ad, BaseAdRequestConfig config, AdCallBack callback) {
        this.adEntity = ad;
        this.config = config;
        this.adCallBackBase = callback;
    }

    @Override
    public Object getAdEntity() {
        return adEntity;
    }

    @Override
    @Nullable
    public AdSession getAdSession() {
        return adSessionInner;
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    @Nullable
    @Override
    public Double getEcpm() {
        // No price is known at this level, so null signals that there is no eCPM.
        return null;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public void setCache(boolean cache) {
        isCache = cache;
    }

    @Override
    public void setRewardAdListener(RewardVideoAdListener callBack) {
        // Replaces any earlier inner listener; listeners already in the mux's list are kept.
        rewardVideoAdListener.setInnerRewardVideoAdListener(callBack);
    }

    @Override
    public final void loadAd() {
        // Subclasses must accept a null activity in loadAd(Activity), because this path always
        // passes null.
        loadAd(null);
    }

    @Override
    public BaseAdRequestConfig getConfig() {
        return config;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public abstract void loadAd(Activity activity);

    @Override
    public void setAdSession(@Nullable AdSession adSession) {
        adSessionInner = adSession;
    }

    @Override
    public boolean isAdEntityValid() {
        // The base class treats every ad entity as valid.
        return true;
    }

    @Override
    public void setBiddingFlag(Integer biddingFlag) {
        this.biddingFlag = biddingFlag;
    }

    @Override
    public Integer getBiddingFlag() {
        return biddingFlag;
    }

    @Override
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public int getSubAdType() {
        // The config is read on every call, so it must be non-null by the time this runs.
        return config.getSubAdType();
    }

    public void showAd(Activity activity, AdCallBack callBack) {

    }

    @Override
    public String getTitle() {
        return "";
    }

    public void hit(String hitId, boolean rewardInvalid) {

    }

    public void hitDownloadAbout(String msg, boolean rewardInvalid, String hitId, String type) {

    }

    /**
     * Fans each reward-video callback out to several receivers. The inner listener runs first if
     * it is set, then every entry in listeners runs in insertion order. Arguments are passed
     * through unchanged. Callers add to the public list directly.
     */
    public class RewardListenerMux implements RewardVideoAdListener {
        public final List<RewardVideoAdListener> listeners = new ArrayList<>();
        /**
         * Set to true on the first onReward; nothing here resets it.
         */
        public boolean rewarded = false;
        /**
         * Set through setInnerRewardVideoAdListener. While it is null, only the list receives
         * events.
         */
        public RewardVideoAdListener innerListener;

        public RewardVideoAdListener getInnerRewardVideoAdListener() {
            return innerListener;
        }

        public void setInnerRewardVideoAdListener(RewardVideoAdListener innerRewardVideoAdListener) {
            this.innerListener = innerRewardVideoAdListener;
        }

        @Override
        public void onAdClick(AdInfoEntity adInfoEntity) {
            if (innerListener != null) {
                innerListener.onAdClick(adInfoEntity);
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onAdClick(adInfoEntity);
                }
            }
        }

        @Override
        public void onAdClose() {
            if (innerListener != null) {
                innerListener.onAdClose();
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onAdClose();
                }
            }
        }

        @Override
        public void onAdShow() {
            if (innerListener != null) {
                innerListener.onAdShow();
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onAdShow();
                }
            }
        }

        @Override
        public void onAdShowV2(String adInfo, String platform, boolean rewardInvalid) {
            if (innerListener != null) {
                innerListener.onAdShowV2(adInfo, platform, rewardInvalid);
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onAdShowV2(adInfo, platform, rewardInvalid);
                }
            }
        }

        @Override
        public void onDownLoading(long totalBytes, long currBytes) {
            if (innerListener != null) {
                innerListener.onDownLoading(totalBytes, currBytes);
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onDownLoading(totalBytes, currBytes);
                }
            }
        }

        @Override
        public void onDownloadFinished() {
            if (innerListener != null) {
                innerListener.onDownloadFinished();
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onDownloadFinished();
                }
            }
        }

        @Override
        public void onDownloadNotInstall(ApkEntity apkEntity) {
            if (innerListener != null) {
                innerListener.onDownloadNotInstall(apkEntity);
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onDownloadNotInstall(apkEntity);
                }
            }
        }

        @Override
        public void onDownloadStart() {
            if (innerListener != null) {
                innerListener.onDownloadStart();
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onDownloadStart();
                }
            }
        }

        @Override
        public void onInstalled(ApkEntity apkEntity) {
            if (innerListener != null) {
                innerListener.onInstalled(apkEntity);
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onInstalled(apkEntity);
                }
            }
        }

        @Override
        public void onReward(AdInfoEntity adInfoEntity) {
            // The flag is set before any listener runs, so a listener reacting to onReward already
            // sees rewarded as true.
            rewarded = true;
            if (innerListener != null) {
                innerListener.onReward(adInfoEntity);
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onReward(adInfoEntity);
                }
            }
        }

        @Override
        public void onSkipped() {
            if (innerListener != null) {
                innerListener.onSkipped();
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onSkipped();
                }
            }
        }

        @Override
        public void onVideoComplete() {
            if (innerListener != null) {
                innerListener.onVideoComplete();
            }
            if (!listeners.isEmpty()) {
                for (RewardVideoAdListener listener : listeners) {
                    listener.onVideoComplete();
                }
            }
        }
    }
}
