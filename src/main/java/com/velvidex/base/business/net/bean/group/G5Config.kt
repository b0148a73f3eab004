/*
 * Holds ad switches, skip counts and ad ids for one group and maps them onto a new CommonConfig
 * through IConfig. androidAdConf has no default, so every construction must pass it.
 */
package com.velvidex.base.business.net.bean.group

data class G5Config(
    /*是否展示插屏广告*/
    var showInsertAd: Boolean = true,

    /*插屏广告跳过次数*/
    var insertSkipTimes: Int = 0,

    /*是否展示首页静态广告*/
    var showStaticAd: Boolean = true,

    /*首页静态广告跳过次数*/
    var staticSkipTimes: Int = 0,

    /*最大广告次数*/
    var maxAdTimes: Int = 200,

    /*自动关闭广告*/
    var autoCloseAd: Boolean = false,

    /*广告开关id配置*/
    var androidAdConf: AdID,
) : IConfig {
    /**
     * Sets only the ad fields, so hotTime, qq and other shared settings keep CommonConfig's own
     * starting values, and androidAdConf goes into adIds.
     */
    override fun convert2CommonConfig(): CommonConfig {

        val commonConfig = CommonConfig()
        commonConfig.showInsertAd = showInsertAd
        commonConfig.insertSkipTimes = insertSkipTimes
        commonConfig.showStaticAd = showStaticAd
        commonConfig.staticSkipTimes = staticSkipTimes
        commonConfig.maxAdTimes = maxAdTimes
        commonConfig.autoCloseAd = autoCloseAd
        commonConfig.adIds = androidAdConf
        return commonConfig
    }
}
