/*
 * Holds one group's server settings with defaults and turns them into a CommonConfig through
 * IConfig. Any CommonConfig field not set here keeps whatever value CommonConfig starts with.
 */
package com.velvidex.base.business.net.bean.group

data class G10Config(

    var hotTime: Int = 60,

    /*实名认证提示*/
    var realNameHint: Boolean = true,

    /*是否显示广告*/
    var isShowAd: Int = 5,

    /*今日配额*/
    var scanVideoLimit: Int = 5,

    var adTimeout: Int = 10,

    /*qq群key*/
    var qqAndroidKey: String = "",

    /*qq客服QQ*/
    var qq: String = "qq",
) : IConfig {

    /**
     * Builds a fresh CommonConfig on each call and copies all seven fields across under the same
     * names.
     */
    override fun convert2CommonConfig(): CommonConfig {
        val commonConfig = CommonConfig()
        commonConfig.hotTime = hotTime
        commonConfig.realNameHint = realNameHint
        commonConfig.isShowAd = isShowAd
        commonConfig.scanVideoLimit = scanVideoLimit
        commonConfig.adTimeout = adTimeout
        commonConfig.qqAndroidKey = qqAndroidKey
        commonConfig.qq = qq
        return commonConfig
    }
}
