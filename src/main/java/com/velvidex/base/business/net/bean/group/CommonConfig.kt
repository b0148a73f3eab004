package com.velvidex.base.business.net.bean.group

import data.AdConfig

/**
 * Every field has a default, so it can be built with no arguments; videoTimeout's default reads
 * AdConfig.apiVersion at each construction, giving 7000 when it is "2", otherwise 5000.
 */
data class CommonConfig(
    var hotTime : Int = 60,
    var realNameHint: Boolean = true, // 是否弹出提示实名认证窗口;
    var isShowAd: Int = 5, // 是否显示广告
    var splashAdTimeOut: Long = 3000, // 开屏广告超时时间
    var scanVideoLimit: Int = 5,
    var adTimeout: Int = 10,
    var qqAndroidKey: String = "",
    var qq: String = "qq",
    var limitAdExposureMsg: String = "您今天已经看了太多广告了，请明天再来",
    var adIds: AdID = AdID(),
    var customerId: String = "",
    var showStaticAd: Boolean = true,
    var staticSkipTimes: Int = 5, // 静态广告跳过时间
    var showInsertAd: Boolean = true, // 插屏广告
    var insertSkipTimes: Int = 10000, // 插屏广告可跳转时间
    var maxAdTimes: Int = 200,
    var videoTimeout: Long = if(AdConfig.apiVersion == "2") 7_000 else 5_000, // 视频超时时间
    var autoCloseAd: Boolean = false // 自动关闭广告
)
