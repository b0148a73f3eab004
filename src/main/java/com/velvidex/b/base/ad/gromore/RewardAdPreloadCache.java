/*
 * Keeps at most one preloaded GroMore reward video ad, keyed by its ad position ID, inside a
 * lazily created singleton whose public instance methods all lock on that instance. preload starts
 * an asynchronous load, and on success the callback stores the ad with its position and load time;
 * take hands the ad out once and empties the slot. An ad counts as valid only if its position
 * matches, it is within the AdSwitch age limit, it has not passed its own expiration, and its
 * mediation manager reports ready. Whenever the pre-cache switch is off, preload and take destroy
 * any stored ad.
 */
package com.velvidex.b.base.ad.gromore;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.meltezo.adbase.helper.ALogBase;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.library.tool.stat.MStatNew;

import config.AdSwitch;

import data.AdConfig;

import date.ApplicationHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GroMore 激励视频预加载缓存。
 * <p>
 * 只缓存一个广告位的一条已加载成功的 {@link TTRewardVideoAd}。
 * 仅在 {@link AdSwitch#isPreCacheEnabled()} 为 true 时填充；关闭时丢弃缓存。
 * <p>
 * 调用 {@link #preload} 拉取，使用时 {@link #take} 取出。
 */
public final class RewardAdPreloadCache {

    private static final String TAG = "RewardAdPreloadCache";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile RewardAdPreloadCache sInstance;

    private RewardAdPreloadCache() {
    }

    public static RewardAdPreloadCache getInstance() {
        if (sInstance == null) {
            synchronized (RewardAdPreloadCache.class) {
                if (sInstance == null) {
                    sInstance = new RewardAdPreloadCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 仅允许缓存 1 个广告位的预加载结果。后续切换广告位时直接替换。
     */
    @Nullable
    private String cachedPosId;
    @Nullable
    private TTRewardVideoAd cachedAd;
    /**
     * Wall-clock milliseconds when the ad was stored; reset to 0 whenever the slot is emptied.
     */
    private long cachedAt;
    /**
     * Set when a request is issued and cleared by onError or onRewardVideoAdLoad, so only one load
     * can run at a time.
     */
    private boolean loading;

    /**
     * 是否有当前 posId 的可用缓存。
     */
    public synchronized boolean hasValidCache(@Nullable String posId) {
        // A null posId never matches, even when cachedPosId is also null.
        if (cachedAd == null || posId == null || !TextUtils.equals(cachedPosId, posId)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Age is measured from when the load finished: with cachedAt 1000, now 5000 and a 3000 ms
        // limit, 4000 > 3000, so the ad is stale.
        if (now - cachedAt > AdSwitch.getInstance().getPreCacheTimeoutMs()) {
            return false;
        }
        long tAd = cachedAd.getExpirationTimestamp();
        // A zero or negative expiration timestamp skips this check.
        if (tAd > 0 && now >= tAd) {
            return false;
        }
        MediationBaseManager mg = cachedAd.getMediationManager();
        return mg != null && mg.isReady();
    }

    /**
     * 触发预加载（已有同 posId 的可用缓存则跳过；已在加载则跳过；未打开开关则丢弃缓存）。
     */
    public synchronized void preload(@Nullable String posId, @Nullable String usage) {
        if (!AdSwitch.getInstance().isPreCacheEnabled()) {
            ALogBase.d(TAG, "预加载跳过，enablePreCache=false");
            clearLocked();
            MStatNew.INSTANCE.v2HitGromoreSdkAction("gromore_sdk_preload", usage, posId, false, "enablePreCache=false");
            return;
        }
        // The string "0" is treated the same as a missing position.
        if (TextUtils.isEmpty(posId) || "0".equals(posId)) {
            ALogBase.d(TAG, "预加载跳过，posId 为空");
            MStatNew.INSTANCE.v2HitGromoreSdkAction("gromore_sdk_preload", usage, posId, false, "postId 为空");
            return;
        }
        if (loading) {
            ALogBase.d(TAG, "预加载跳过，已有在途请求, posId=" + posId);
            return;
        }
        // This call nests inside a synchronized method, which is allowed because Java monitors are
        // reentrant.
        if (hasValidCache(posId)) {
            ALogBase.d(TAG, "预加载跳过，已有可用缓存, posId=" + posId);
            return;
        }
        // 丢弃不可用或属于其他广告位的旧缓存
        clearLocked();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ApplicationHolder.getContext());
        if (adNative == null) {
            ALogBase.e(TAG, "预加载失败，TTAdNative null");
            MStatNew.INSTANCE.v2HitGromoreSdkAction("gromore_sdk_preload", usage, posId, false, "TTAdNative null");
            return;
        }
        // This is set only after adNative is obtained, so the early returns above never leave
        // loading stuck at true.
        loading = true;
        ALogBase.i(TAG, "预加载开始, posId=" + posId);

        adNative.loadRewardVideoAd(buildRewardAdSlot(posId), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                ALogBase.i(TAG, "预加载失败, posId=" + posId + ", errCode=" + errCode + ", errMsg=" + errMsg);
                // The callback may run on another thread, so it takes the lock again; the slot was
                // already emptied before the request, so a failure leaves it empty.
                synchronized (RewardAdPreloadCache.this) {
                    loading = false;
                }
            }

            @Override
            public void onRewardVideoCached() {
                ALogBase.d(TAG, "预加载视频物料缓存完成");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                ALogBase.d(TAG, "预加载视频物料缓存完成 2");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                ALogBase.i(TAG, "预加载成功, posId=" + posId);
                synchronized (RewardAdPreloadCache.this) {
                    loading = false;
                    // The switch may have been turned off while the request was running, so the
                    // new ad is destroyed rather than stored.
                    if (!AdSwitch.getInstance().isPreCacheEnabled()) {
                        ALogBase.d(TAG, "预加载结果丢弃，enablePreCache=false");
                        if (rewardVideoAd != null) {
                            destroyQuietly(rewardVideoAd);
                        }
                        return;
                    }
                    // 替换旧缓存（若有）
                    if (cachedAd != null && cachedAd != rewardVideoAd) {
                        destroyQuietly(cachedAd);
                    }
                    cachedAd = rewardVideoAd;
                    cachedPosId = posId;
                    // The timestamp records when the load arrived, not when it was requested.
                    cachedAt = System.currentTimeMillis();
                }
            }
        });
        // This reports a started request as a success right after the load call returns, before
        // any callback has delivered a result.
        MStatNew.INSTANCE.v2HitGromoreSdkAction("gromore_sdk_preload", usage, posId, true, null);
    }

    /**
     * 取出与 posId 匹配的有效缓存并清空缓存槽；不符合条件返回 null。
     */
    @Nullable
    public synchronized TTRewardVideoAd take(@Nullable String posId) {
        if (cachedAd == null) {
            return null;
        }
        if (!AdSwitch.getInstance().isPreCacheEnabled()) {
            ALogBase.d(TAG, "enablePreCache=false，丢弃已有缓存");
            clearLocked();
            return null;
        }
        // A position mismatch still destroys the stored ad; for example, if "A" is cached,
        // take("B") clears A and returns null.
        if (!hasValidCache(posId)) {
            ALogBase.d(TAG, "缓存不可用，丢弃, cachedPosId=" + cachedPosId + ", wantPosId=" + posId);
            clearLocked();
            return null;
        }
        // The fields are cleared without calling destroy, because from here on the caller owns the
        // returned ad.
        TTRewardVideoAd ad = cachedAd;
        cachedAd = null;
        cachedPosId = null;
        cachedAt = 0;
        ALogBase.i(TAG, "命中应用侧预加载缓存, posId=" + posId);
        return ad;
    }

    /**
     * Destroys and forgets the stored ad; it is called only from synchronized methods, which
     * already hold the lock.
     */
    private void clearLocked() {
        if (cachedAd != null) {
            destroyQuietly(cachedAd);
        }
        cachedAd = null;
        cachedPosId = null;
        cachedAt = 0;
    }

    @NonNull
    public static AdSlot buildRewardAdSlot(@NonNull String posId) {
        // Builds a plain LOAD request with orientation 1 and the AdConfig user ID, plus a
        // mediation slot carrying genExtra's JSON string under "gromoreExtra" and the
        // show_adn_load_error_detail flag.
        return new AdSlot
                .Builder()
                .setCodeId(posId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setUserID(AdConfig.uid)//用户id
                .setOrientation(1)//期望视频的播放方向
                .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("gromoreExtra", genExtra()).setExtraObject("show_adn_load_error_detail", true).build())
                .build();

    }

    /**
     * Serialises app and device identifiers into a JSON string; if a put throws, the keys added
     * before the failure are still returned.
     */
    private static String genExtra() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("os", "android");
            extra.put("appId", BaseApp.appInfo.appId());
            extra.put("channel", BaseApp.appInfo.channel());
            extra.put("deviceId", BaseApp.appInfo.androidId());
            extra.put("oaid", BaseApp.appInfo.oaid());
            extra.put("imei", getImei());
            extra.put("userId", AdConfig.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra.toString();
    }

    @SuppressLint("HardwareIds")
    private static String getImei() {
        String imei = "";
        // On API levels above P this reads ANDROID_ID; on P and below the method returns an empty
        // string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            //Android 10 及以上无法获取 IMEI，改用 ANDROID_ID
            imei = Settings.Secure.getString(ApplicationHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    private static void destroyQuietly(@NonNull TTRewardVideoAd ad) {
        // Any exception is caught and logged, so cleanup cannot stop clearLocked or the load
        // callback partway through changing the fields.
        try {
            MediationRewardManager mg = ad.getMediationManager();
            if (mg != null) {
                mg.destroy();
            }
        } catch (Exception e) {
            ALogBase.e(TAG, "destroy cached ad fail: " + e);
        }
    }

}
