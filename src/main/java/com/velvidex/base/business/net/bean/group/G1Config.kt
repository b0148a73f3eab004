/*
 * Holds a fuller group config, adding a splash timeout, an ad-limit message, a customer id and ad
 * ids, and maps it onto a new CommonConfig through IConfig. Any CommonConfig field it doesn't set
 * keeps that class's own starting value.
 */
package com.velvidex.base.business.net.bean.group

/**
 * The AdID() default runs anew for each construction, so configs built without ad ids don't share
 * one AdID object.
 */
data class G1Config(

    /*  热更新时间*/
    var hotTime: Int = 60,

    /*实名认证提示*/
    var realNameHint: Boolean = true,

    /*是否显示广告*/
    var isShowAd: Int = 5,

    /*开屏广告超时*/
    var splashAdTimeOut: Long = 2000,

    /*今日配额*/
    var scanVideoLimit: Int = 5,

    var adTimeout: Int = 10,

    /*qq群key*/
    var qqAndroidKey: String = "",

    /*qq客服QQ*/
    var qq: String = "qq",

    /*限制广告曝光*/
    var limitAdExposureMsg: String = "您今天已经看了太多广告了，请明天再来",

    /*新客服*/
    var newKefu: String = "",

    var androidAdIds: AdID = AdID()

) : IConfig {

    /**
     * Copies field by field, but two names change on the way: androidAdIds goes into adIds and
     * newKefu into customerId.
     */
    override fun convert2CommonConfig(): CommonConfig {
        val commonConfig = CommonConfig()
        commonConfig.hotTime = hotTime
        commonConfig.realNameHint = realNameHint
        commonConfig.isShowAd = isShowAd
        commonConfig.splashAdTimeOut = splashAdTimeOut
        commonConfig.scanVideoLimit = scanVideoLimit
        commonConfig.adTimeout = adTimeout
        commonConfig.qqAndroidKey = qqAndroidKey
        commonConfig.qq = qq
        commonConfig.limitAdExposureMsg = limitAdExposureMsg
        commonConfig.adIds = androidAdIds
        commonConfig.customerId = newKefu
        return commonConfig
    }

}
