/*
 * Contract for an app's ad setup: an int id per placement type, three SDK app ids, a hot-start
 * splash hook and an init flag.
 */
package com.velvidex.base.business.info;

public interface IAdInfo {
    int adPosSplash();//开屏广告位

    int adPosInsertScreen();//插屏广告位

    int adPosBanner();//Banner广告位

    int adPosFullscreen();//全屏广告位

    int adPosRewardVideo();//激励广告位

    int adPosStaticImage();//静态图广告位

    int adPosFixedPosition();//固定位广告位

    void showSplashHotActivityAd(long time);//热启动时间

    String ttAppId();

    String gdtAppId();

    String ksAppId();

    boolean initKsAdSdk();
}
