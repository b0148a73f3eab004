/*
 * Bundles ad network app IDs and integer ad position IDs, each defaulting to what BaseApp.adInfo
 * returns.
 */
package com.velvidex.base.business.net.bean.group

import com.velvidex.base.business.base.BaseApp

/**
 * Default arguments are evaluated on each construction, so every new instance reads BaseApp.adInfo
 * at that moment; all fields are var and can be overridden or reassigned later.
 */
data class AdID(
    /**
     * 穿山甲 appid
     */
    var ttAppId: String = BaseApp.adInfo.ttAppId(),
    /**
     * 快手 appid
     */
    var ksAppId: String = BaseApp.adInfo.ksAppId(),
    /**
     * 广点通 appid
     */
    var gdtAppId: String = BaseApp.adInfo.gdtAppId(),
    /**
     * 静态广告id
     */
    var staticImage: Int = BaseApp.adInfo.adPosStaticImage(),
    var fixedImage:Int=BaseApp.adInfo.adPosFixedPosition(),
    /**
     * 激励视频广告位id
     */
    var rewardVideo: Int = BaseApp.adInfo.adPosRewardVideo(),
    /**
     * 插屏位置
     */
    var insert: Int = BaseApp.adInfo.adPosInsertScreen(),
    /**
     * 横幅位置
     */
    var banner: Int = BaseApp.adInfo.adPosBanner(),

    var fullVideo:Int=BaseApp.adInfo.adPosFullscreen(),
    /**
     * 开屏
     */
    var splash: Int = BaseApp.adInfo.adPosSplash()
) {
}
