package com.velvidex.app;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velvidex.b.base.ad.SplashHotActivity;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.cache.AppCache;
import com.velvidex.base.business.info.IAdInfo;

/**
 * Ad slot ids and ad SDK app ids from the build, and the hot-start splash rule.
 */
public final class AdInfoImpl implements IAdInfo {
    @Override
    public int adPosSplash() {
        return BuildConfig.AD_POS_SPLASH;
    }

    @Override
    public int adPosInsertScreen() {
        return BuildConfig.AD_POS_INSERT_SCREEN;
    }

    @Override
    public int adPosBanner() {
        return BuildConfig.AD_POS_BANNER;
    }

    @Override
    public int adPosFullscreen() {
        return BuildConfig.AD_POS_FULLSCREEN;
    }

    @Override
    public int adPosRewardVideo() {
        return BuildConfig.AD_POS_REWARD_VIDEO;
    }

    @Override
    public int adPosStaticImage() {
        return BuildConfig.AD_POS_STATIC_IMAGE;
    }

    @Override
    public int adPosFixedPosition() {
        return BuildConfig.AD_POS_FIXED_POSITION;
    }

    /**
     * Shown only once the B chain has started the ad SDK (the A side never does).
     * @param time how long the app was in the background, in ms; 0 on a cold start. The
     *             configured hotTime is in seconds.
     */
    @Override
    public void showSplashHotActivityAd(long time) {
        if (!TTAdSdk.isSdkReady() || time <= 0 || time < AppCache.Group.INSTANCE.getData().getHotTime() * 1000L) {
            return;
        }
        SplashHotActivity.Companion.start(BaseApp.Companion.getTopActivity());
    }

    @Override
    public String ttAppId() {
        return BuildConfig.AD_TT_APPID;
    }

    @Override
    public String gdtAppId() {
        return BuildConfig.AD_GDT_APPID;
    }

    @Override
    public String ksAppId() {
        return BuildConfig.AD_KS_APPID;
    }

    @Override
    public boolean initKsAdSdk() {
        return BuildConfig.INIT_KS_SDK;
    }
}
