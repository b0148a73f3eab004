/*
 * Routes reward-video requests to the mediation SDK and wraps each loaded ad so it can be shown
 * and reported. loadVideo picks a placement id, either from lock settings or from the mapping for
 * ad type 2200. It then hands off to a lock-specific loader or to GroTTRewardCAdVideoAd. That
 * wrapper first tries RewardAdPreloadCache and otherwise asks TTAdNative to load; onLoaded stores
 * the ad in adEntity and returns the wrapper through the callback. showAd must come after that,
 * because it attaches the interaction listener whose callbacks drive exposure, click, reward and
 * close statistics, and a close may start a fresh preload.
 */
package com.velvidex.b.base.ad.gromore;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.meltezo.adbase.helper.ALogBase;
import com.meltezo.base.sdk.ad.AdDestroyManager;
import com.meltezo.base.sdk.ad.abs.AbsAdLoader;
import com.meltezo.base.sdk.ad.api.CAdData;
import com.meltezo.base.sdk.ad.api.CAdSplashData;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.gromore.RewardVideoAdData;
import com.meltezo.gromore.RewardAdShowState;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.business.utlis.FlavorUtils;
import com.velvidex.base.library.tool.stat.MStatNew;


import adsupport.GromoreConfigManager;

import data.AdConfig;

import database.AdLog;

import delete.LockRewardVideoAd;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载Gromore激励视频广告
 */
public class SdkLoaderGromore extends AbsAdLoader {
    private static final String TAG = "SdkLoaderGromore";

    /**
     * Interstitials are not offered by this loader, so every request is rejected synchronously
     * through the callback without touching the SDK.
     */
    @Override
    public void loadInsertAd(BaseAdRequestConfig config, AdCallBack<CAdData> callBack) {
        callBack.onAdFail("Gromore no insert ad");
    }

    /**
     * Splash requests are rejected the same way as insert ads, with a fixed failure message.
     */
    @Override
    public void loadSplash(Activity activity, BaseAdRequestConfig config, AdCallBack<CAdSplashData> callBack) {
        callBack.onAdFail("Gromore no splash ad");
    }

    /**
     * Chooses the placement and loader for a reward video. Expired ads are destroyed first so
     * stale entries are released before a new one is created. A null activity is replaced by the
     * top activity; if that is also null, the later loadAd call reports the failure. In the market
     * build while locked, the lock posId is used. When lockOne is true the lock loader takes over
     * and this method returns; otherwise the lock posId still goes through the normal wrapper
     * below.
     */
    @Override
    public void loadVideo(@Nullable Activity activity, BaseAdRequestConfig config, AdCallBack<CAdVideoData> callBack) {
        //销毁过期广告
        AdDestroyManager.getInstance().destroyExpiredAds();
        if (activity == null) {
            activity = BaseApp.Companion.getTopActivity();
        }
        String posId;
        //市场版且处于锁定状态时，按锁定配置获取广告位
        if (FlavorUtils.INSTANCE.isMarketApp() && AppCache.Lock.INSTANCE.isLock()) {
            AppCache.Lock lock = AppCache.Lock.INSTANCE;
            posId = GromoreConfigManager.getInstance().getLockPosId(lock.getLockOne(), lock.getLockTwo());
            if (lock.getLockOne()) {
                //按照自建广告流程
                config.setPosId(posId);
                // LockRewardVideoAd receives the same config and callback, so its outcome reaches
                // the caller the same way as the wrapper's.
                LockRewardVideoAd lockAd = new LockRewardVideoAd(config, callBack);
                lockAd.setNetRewardVideoAdListener(NetLoadRewardVideoAd.genNetLoadRewardVideoAdListener());
                lockAd.loadAd(activity);
                return;
            }
        } else {
            //取Gromore映射好的广告位
            posId = GromoreConfigManager.getInstance().getPosId(2200);
        }
        //走Gromore流程
        config.setPosId(posId);
        // The wrapper copies the posId out of config in its constructor, so setPosId must happen
        // before it is built.
        GroTTRewardCAdVideoAd adVideoAd = new GroTTRewardCAdVideoAd(config, callBack);
        adVideoAd.loadAd(activity);
    }

    /**
     * Because this loader has no insert ads, only the video half is requested. insertConfig and
     * insertCallBack are not used, so callers must not wait on the insert callback.
     */
    @Override
    public void loadVideoWithInsertAd(@Nullable Activity activity, BaseAdRequestConfig insertConfig, AdCallBack<CAdData> insertCallBack, BaseAdRequestConfig videoConfig, AdCallBack<CAdVideoData> videoCallBack) {
        ALogBase.i(TAG, "Gromore no insert ad, 混插屏退化为纯激励视频");
        loadVideo(activity, videoConfig, videoCallBack);
    }

    /**
     * Reports a fixed ecpm of zero instead of querying any loaded ad.
     */
    @Override
    public Double getMaxECpm() {
        return 0d;
    }

    /**
     * Gromore激励视频广告
     */
    public static class GroTTRewardCAdVideoAd extends RewardVideoAdData {
        /**
         * True once a reward is known: set by onRewardArrived, or from the start when the config
         * manager says reward checks are skipped. onAdShow reads it to decide on reward-on-show,
         * and onAdClose reads it to choose between close and skip statistics.
         */
        private boolean hasReward;
        /**
         * Placement captured at construction. loadAd, the preload cache and load statistics keep
         * using it even after hintAdShow rewrites the config posId to the winning slot.
         */
        private final String gromorePosId;
        /**
         * The config's ad page, passed as the show reason to onAdShowV2 and to exposure
         * statistics.
         */
        private final String showReason;
        /**
         * Built by updateHitId when the ad is shown and null until then. Exposure, click and
         * reward reports share it, as do the AdInfoEntity objects given to listeners.
         */
        private String hitID;

        /**
         * Set in onAdShow; onAdClose subtracts it from the current time to report watch duration.
         */
        private long exposureTime; //曝光时间
        /**
         * Marks that onAdShow already delivered onReward because hasReward was set early, so
         * onRewardArrived skips a second delivery. It is reset after being read, so only one
         * arrival is suppressed.
         */
        private boolean rewardSentOnShow;
        /**
         * Load listener, created fresh by initListeners for each SDK load and passed to
         * loadRewardVideoAd.
         */
        private TTAdNative.RewardVideoAdListener mRewardVideoListener;


        /**
         * The base receives a null ad entity. The posId and ad page are copied now, so later
         * changes to config do not alter these fields.
         */
        public GroTTRewardCAdVideoAd(BaseAdRequestConfig config, AdCallBack<CAdVideoData> adVideoCallBack) {
            super(null, config, adVideoCallBack);
            showReason = config.getAdPage();
            gromorePosId = config.getPosId();
            //跳过激励校验时直接视为已获得奖励
            if (GromoreConfigManager.getInstance().getSkipRewardCheck()) {
                hasReward = true;
            }
        }

        /**
         * Releases the mediation manager of the loaded ad, then clears adEntity so a later showAd
         * logs and returns instead of showing a destroyed ad.
         */
        @Override
        public void destroy() {
            if (adEntity != null) {
                MediationRewardManager manager = ((TTRewardVideoAd) adEntity).getMediationManager();
                if (manager != null) {
                    manager.destroy();
                }
            }
            adEntity = null;
        }

        /**
         * Returns 2200. Statistics use it, and it is the fallback sub type when a slot has no
         * mapping.
         */
        @Override
        public int getAdType() {
            return 2200;
        }

        @Override
        public int getRenderType() {
            return 1;
        }

        /**
         * Delegates to the activity overload. A null fragment, or one without an activity, is
         * ignored silently with no callback.
         */
        @Override
        public void showAd(Fragment fragment) {
            if (fragment != null && fragment.getActivity() != null) {
                showAd(fragment.getActivity());
            }
        }

        /**
         * Requires a prior successful load; otherwise it logs and returns. The listener is
         * attached before showRewardVideoAd so no early callback is missed. Each callback looks up
         * the inner listener again and does nothing with it when it is null.
         */
        @Override
        public void showAd(Activity activity) {
            if (adEntity == null) {
                AdLog.logObject("请先加载广告或等待广告加载完毕后再调用show方法");
                return;
            }
            //设置激励视频交互监听
            ((TTRewardVideoAd) adEntity).setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // hintAdShow runs before the listener calls because it sets hitID and points
                // config at the winning slot, which onAdShowV2 and onReward then use. When
                // hasReward is already true (reward check skipped), the reward is delivered here
                // on show and rewardSentOnShow records that.
                @Override
                public void onAdShow() {
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onAdShow, config=@"
                            + config.hashCode() + ", adEntity=@" + getConfig().hashCode());
                    AdLog.log("adSdk **** 视频曝光: " + config.getAdType());
                    dump("show->", (TTRewardVideoAd) adEntity);
                    exposureTime = System.currentTimeMillis();
                    RewardAdShowState.onAdShow();
                    hintAdShow();
                    RewardVideoAdListener adListener = getRewardVideoAdListenerWithSelfAdn();
                    if (adListener != null) {
                        adListener.onAdShowV2(showReason,hitID,true);
                        if (hasReward) {
                            rewardSentOnShow = true;
                            adListener.onReward(new AdInfoEntity(hitID));
                        }
                    }
                }

                // Click duration is measured from load time, not exposure. At this point config
                // carries the slot set by hintAdShow.
                @Override
                public void onAdVideoBarClick() {
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onAdVideoBarClick");
                    AdInfoEntity infoEntity = new AdInfoEntity(hitID);
                    MStatNew.INSTANCE.v2HitAdClick(config, config.getSubAdType(), System.currentTimeMillis() - getLoadTime(), infoEntity);
                    RewardVideoAdListener adListener = getRewardVideoAdListenerWithSelfAdn();
                    if (adListener != null) {
                        adListener.onAdClick(infoEntity);
                    }
                }

                // The close is reported as a close when a reward was obtained and as a skip
                // otherwise, both with the time since exposure. If preloading is enabled, the next
                // ad for the original placement is preloaded after the listener has been told.
                @Override
                public void onAdClose() {
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onAdClose");
                    RewardAdShowState.getInstance().onAdClose();
                    if (hasReward) {
                        MStatNew.INSTANCE.v2HitAdClose(config, config.getSubAdType(), System.currentTimeMillis() - exposureTime);
                    } else {
                        MStatNew.INSTANCE.v2HitAdSkip(config, config.getSubAdType(), System.currentTimeMillis() - exposureTime);
                    }
                    RewardVideoAdListener adListener = getRewardVideoAdListenerWithSelfAdn();
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                    if (GromoreConfigManager.getInstance().isPreloadEnabled()) {
                        RewardAdPreloadCache.getInstance().preload(gromorePosId, null);
                    }
                }

                @Override
                public void onVideoComplete() {
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onVideoComplete");
                    RewardVideoAdListener adListener = getRewardVideoAdListenerWithSelfAdn();
                    if (adListener != null) {
                        adListener.onVideoComplete();
                    }
                }


                //视频广告激励校验回调
                @Override
                public void onRewardVerify(boolean isReward, int amount, String name, int errorCode, String errorMsg) {
                    // Only logs; the reward is decided in onRewardArrived, not here.
                    AdLog.logObject("[GroTTRewardCAdVideoAd]onRewardVerify b = "
                            + isReward + ", i = " + amount + ", s = " + name + ", i1 = " + errorCode + ", s1 = " + errorMsg);
                }

                //视频广告激励到达回调
                @Override
                public void onRewardArrived(boolean isRewardValid, int i, Bundle bundle) {
                    // Marks the reward, then reads and clears rewardSentOnShow. With the reward
                    // check skipped, onAdShow already sent onReward and set the flag, so here
                    // statistics are still reported but the listener is not called again. With the
                    // check on, the flag is false and onReward is called here. Duration is
                    // measured from load time.
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onRewardArrived: " + bundle);
                    hasReward = true;
                    boolean sentOnShow = rewardSentOnShow;
                    rewardSentOnShow = false;
                    AdInfoEntity infoEntity = new AdInfoEntity(hitID);
                    MStatNew.INSTANCE.v2HitAdReward(config, config.getSubAdType(), System.currentTimeMillis() - getLoadTime(), infoEntity);
                    RewardVideoAdListener adListener = getRewardVideoAdListenerWithSelfAdn();
                    if (adListener != null && !sentOnShow) {
                        adListener.onReward(infoEntity);
                    }
                }

                // Only forwards the skip to the listener; onAdClose is where skip statistics are
                // sent.
                @Override
                public void onSkippedVideo() {
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onSkippedVideo");
                    RewardVideoAdListener adListener = getRewardVideoAdListenerWithSelfAdn();
                    if (adListener != null) {
                        adListener.onSkipped();
                    }
                }

                // Video errors are only logged; the caller's listener is not told.
                @Override
                public void onVideoError() {
                    AdLog.logObject("[GroTTRewardCAdVideoAd] onVideoError");
                }

            });
            //展示流程
            ((TTRewardVideoAd) adEntity).showRewardVideoAd(activity);
        }

        /**
         * Fails through adCallBackBase when the activity is null, or when posId is empty or "0"
         * (logging flavor and lock flags in that case). Otherwise it reports the request, stamps
         * config with posId and a hid, and prefers a preloaded ad. Only on a cache miss does it
         * build a slot and call the SDK.
         */
        @Override
        public void loadAd(@Nullable Activity activity) {
            if (activity == null) {
                String errorString = "Gromore activity is null! 无法加载广告";
                ALogBase.e(TAG, errorString);
                adCallBackBase.onAdFail(errorString);
                return;
            }
            if (TextUtils.isEmpty(gromorePosId) || TextUtils.equals("0", gromorePosId)) {
                //采集posId为0的情况
                String flavor = BaseApp.appInfo.flavor();
                AppCache.Lock lock = AppCache.Lock.INSTANCE;
                String errorString = "Gromore posId is empty!, flavor=" + flavor
                        + ", lockOne=" + lock.getLockOne()
                        + ", lockTwo=" + lock.getLockTwo();
                ALogBase.e(TAG, errorString);
                adCallBackBase.onAdFail(errorString);
                return;
            }
            //上报广告请求
            MStatNew.INSTANCE.hitAdDataActionGromoreRequestVideo("激励视频", gromorePosId);
            config.setPosId(gromorePosId);
            // hid is the current millis followed by posId; for example, 1000 and "abc" give
            // "1000abc".
            config.setHid(String.valueOf(System.currentTimeMillis()) + config.getPosId());
            RewardAdPreloadCache preloadCache = RewardAdPreloadCache.getInstance();
            TTRewardVideoAd cacheAd = preloadCache.take(gromorePosId);
            if (cacheAd != null) {
                // A cache hit is flagged so load and exposure statistics report it. onLoaded then
                // runs synchronously, before loadAd returns.
                setCache(true);
                onLoaded(cacheAd);
                return;
            }
            //加载流程
            AdSlot adSlot = RewardAdPreloadCache.buildRewardAdSlot(gromorePosId);
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            // Must run before loadRewardVideoAd, because that call passes mRewardVideoListener.
            initListeners();
            // A null ad native ends the load with a failure callback.
            if (ttAdNative == null) {
                adCallBackBase.onAdFail("TTAdNative null");
            } else {
                ttAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
            }
        }

        /**
         * A load failure reports a failed-load statistic with empty id fields, then calls the
         * failure callback. A success goes to onLoaded. Both cached notifications only log.
         */
        private void initListeners() {
            mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    ALogBase.i(TAG, "reward load fail: errCode: " + code + ", errMsg: " + msg);
                    MStatNew.INSTANCE.hitAdDataActionGromoreVideoLoad(false, "激励视频", gromorePosId, config.getAdPage(), String.valueOf(getAdType()), "", "");
                    adCallBackBase.onAdFail("errCode: " + code + ", " + msg);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                    onLoaded(rewardVideoAd);
                }

                @Override
                public void onRewardVideoCached() {
                    ALogBase.i(TAG, "reward cached success");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                    ALogBase.i(TAG, "reward cached success 2");
                }
            };
        }


        /**
         * Shared by the cache and network paths. Statistics are sent first, then adEntity and load
         * time are set. Finally the wrapper itself is passed to onAdLoad, so the caller receives
         * an object ready for showAd.
         */
        private void onLoaded(@NonNull TTRewardVideoAd rewardVideoAd) {
            ALogBase.i(TAG, "load success, fromCache=" + isCache());
            dump("load->",rewardVideoAd);
            hintLoadSuccess(rewardVideoAd);
            adEntity = rewardVideoAd;
            setLoadTime(System.currentTimeMillis());
            adCallBackBase.onAdLoad(this);
        }

        /**
         * Reports a successful load. Without a mediation manager, only the original placement and
         * ad type are reported. Otherwise the best-ecpm slot supplies posId, ad type and ad id,
         * falling back to the placement and getAdType when unmapped. A missing ad id is reported
         * as the text "null" through String.valueOf.
         */
        private void hintLoadSuccess(@Nullable TTRewardVideoAd rewardVideoAd) {
            if (rewardVideoAd == null || rewardVideoAd.getMediationManager() == null) {
                MStatNew.INSTANCE.hitAdDataActionGromoreVideoLoad(true, "激励视频", gromorePosId, config.getAdPage(), String.valueOf(getAdType()), "", "");
                return;
            }
            MediationBaseManager manager = rewardVideoAd.getMediationManager();
            MediationAdEcpmInfo ecpmInfo = manager.getBestEcpm();
            String slotId = getBestEcpmSlotId(ecpmInfo);
            Integer adTypeBySlotId = GromoreConfigManager.getInstance().getAdTypeBySlotId(slotId);
            Integer adIdBySlotId = GromoreConfigManager.getInstance().getAdIdBySlotId(slotId);
            String posId = TextUtils.isEmpty(slotId) ? gromorePosId : slotId;
            adTypeBySlotId = adTypeBySlotId == null ? getAdType() : adTypeBySlotId;
            JSONArray array = new JSONArray();
            List<MediationAdEcpmInfo> list = manager.getCacheList();
            // Each cached entry becomes an object with its slot, mapped type and ecpm divided by
            // 100; for example, "12345" gives 123.45. Any exception, including a failed parse or a
            // null list, ends the loop, and the entries built so far are still reported.
            try {
                for (MediationAdEcpmInfo cacheInfo : list) {
                    JSONObject cacheObject = new JSONObject();
                    String cacheSlotId = cacheInfo.getSlotId();
                    cacheObject.put("coef", 1);
                    cacheObject.put("isCache", "true");
                    cacheObject.put("posId", cacheSlotId);
                    cacheObject.put("adType", GromoreConfigManager.getInstance().getAdTypeBySlotId(cacheSlotId));
                    double ecpm = Double.parseDouble(cacheInfo.getEcpm()) / 100f;
                    cacheObject.put("ecpm", ecpm);
                    cacheObject.put("coefecpm", ecpm);
                    array.put(cacheObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MStatNew.INSTANCE.hitAdDataActionGromoreVideoLoad(true, "激励视频", posId, config.getAdPage(), String.valueOf(adTypeBySlotId), String.valueOf(adIdBySlotId), array.toString());
        }

        /**
         * 自有 AD 逻辑
         */
        @Nullable
        private RewardVideoAdListener getRewardVideoAdListenerWithSelfAdn() {
            // Returns the inner listener held by the base's rewardVideoAdListener; every caller
            // checks it for null.
            return rewardVideoAdListener.getInnerRewardVideoAdListener();
        }

        /**
         * Returns null when there is no best-ecpm info, which makes hintLoadSuccess fall back to
         * the placement.
         */
        @Nullable
        private String getBestEcpmSlotId(@Nullable MediationAdEcpmInfo ecpmInfo) {
            return ecpmInfo == null ? null : ecpmInfo.getSlotId();
        }

        /**
         * Reports exposure. Without show-ecpm info, config stays as loaded and exposure is
         * reported with it. Otherwise the ecpm string divided by 100 is forced into config and the
         * config manager; a parse failure leaves both unchanged and logs 0. Then posId, ad id (0
         * if unmapped) and sub type (getAdType if unmapped) are set to the winning slot, and later
         * click, reward and close statistics reuse them.
         */
        private void hintAdShow() {
            MediationBaseManager manager = ((TTRewardVideoAd) adEntity).getMediationManager();
            MediationAdEcpmInfo showEcpm = manager == null ? null : manager.getShowEcpm();
            updateHitId(showEcpm);
            if (showEcpm == null) {
                ALogBase.e(TAG, "showEcpm is null, 曝光埋点降级上报");
                MStatNew.INSTANCE.v2HitExposure(config, config.getSubAdType(), System.currentTimeMillis() - getLoadTime(), isCache(), showReason, hitID, true);
                return;
            }
            String ecpm = showEcpm.getEcpm();
            double parsedEcpm = 0;
            try {
                parsedEcpm = Double.parseDouble(ecpm);
                double e = parsedEcpm / 100f;
                config.setEcpmForce(e);//更新下Cpm
                GromoreConfigManager.getInstance().updateEcpm(e);
            } catch (Exception ignore) {
            }
            AdLog.logObject("[GroTTRewardCAdVideoAd]adSdk **** onAdShow ecpm: " + parsedEcpm);
            config.setPosId(showEcpm.getSlotId());
            Integer adId = GromoreConfigManager.getInstance().getAdIdBySlotId(showEcpm.getSlotId());
            config.setAdid(adId == null ? 0 : adId);
            Integer adType = GromoreConfigManager.getInstance().getAdTypeBySlotId(showEcpm.getSlotId());
            config.setSubAdType(adType == null ? getAdType() : adType);
            MStatNew.INSTANCE.v2HitExposure(config, config.getSubAdType(), System.currentTimeMillis() - getLoadTime(), isCache(), showReason, hitID, true);
        }

        /**
         * Uses the request id of the shown ad. If that is empty or the text "null", it builds an
         * id from AdConfig.uid, the slot (or the placement when there is no info) and the current
         * millis, joined by underscores.
         */
        private void updateHitId(@Nullable MediationAdEcpmInfo showEcpm) {
            hitID = showEcpm == null ? null : showEcpm.getRequestId();
            if (TextUtils.isEmpty(hitID) || "null".equalsIgnoreCase(hitID)) {
                String sid = showEcpm == null ? this.gromorePosId : showEcpm.getSlotId();
                hitID = AdConfig.uid + "_" + sid + "_" + System.currentTimeMillis();
            }
        }

        /**
         * Debug-only logging of the ad's extra info and its best, shown and cached ecpm details.
         * It returns early when debug is off, the ad is null or the ad has no mediation manager.
         */
        private void dump(String tag , @Nullable TTRewardVideoAd rewardVideoAd) {
            if(!ALogBase.enableDebug) {
                return;
            }
            if(rewardVideoAd == null) {
                return;
            }
            AdLog.logObject(tag + "[dump] getMediaExtraInfo=" + rewardVideoAd.getMediaExtraInfo());
            MediationBaseManager manager = rewardVideoAd.getMediationManager();
            if(manager == null) {
                return;
            }

            AdLog.logObject(tag + "[dump] bestEcpm=" + manager.getBestEcpm());
            AdLog.logObject(tag + "[dump] bestEcpm-->" + parseEcpm(manager.getBestEcpm()));
            MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
            AdLog.logObject(tag + "[dump] ecpm: " + (showEcpm == null ? "null" : showEcpm.getEcpm()));
            List<MediationAdEcpmInfo> list = manager.getCacheList();
            if(list != null) {
                list.forEach(new Consumer<MediationAdEcpmInfo>() {
                    @Override
                    public void accept(MediationAdEcpmInfo mediationAdEcpmInfo) {
                        AdLog.logObject(tag + "[dump] cacheList-->" + parseEcpm(mediationAdEcpmInfo));
                    }
                });
            }
        }

        /**
         * Flattens ecpm info into JSON for logging; a null info gives an empty object. Missing
         * string fields are stored as JSONObject.NULL so every key is present. customData entries
         * with a null key are skipped. A JSONException leaves the object partly filled, and it is
         * still returned.
         */
        private static JSONObject parseEcpm(MediationAdEcpmInfo info) {
            JSONObject json = new JSONObject();
            if (info == null) {
                return json;
            }
            try {
                putSafe(json, "sdkName", info.getSdkName());
                putSafe(json, "customSdkName", info.getCustomSdkName());
                putSafe(json, "slotId", info.getSlotId());
                putSafe(json, "levelTag", info.getLevelTag());
                putSafe(json, "ecpm", info.getEcpm());
                putSafe(json, "errorMsg", info.getErrorMsg());
                putSafe(json, "requestId", info.getRequestId());
                putSafe(json, "ritType", info.getRitType());
                putSafe(json, "subRitType", info.getSubRitType());
                putSafe(json, "segmentId", info.getSegmentId());
                putSafe(json, "channel", info.getChannel());
                putSafe(json, "subChannel", info.getSubChannel());
                putSafe(json, "abTestId", info.getAbTestId());
                putSafe(json, "scenarioId", info.getScenarioId());
                json.put("reqBiddingType", info.getReqBiddingType());

                JSONObject customData = new JSONObject();
                Map<String, String> map = info.getCustomData();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        if (key == null) {
                            continue;
                        }
                        customData.put(key, entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                    }
                }
                json.put("customData", customData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * JSONObject.put with a null value removes the key, so NULL is stored instead to keep the
         * key visible in logs.
         */
        private static void putSafe(JSONObject json, String key, String value) throws JSONException {
            json.put(key, value == null ? JSONObject.NULL : value);
        }
    }

}
