/*
 * Holds eight settings, each with a default, and turns them into a CommonConfig by copying every
 * field to the property of the same name.
 */
package com.velvidex.base.business.net.bean.group

/**
 *  通用配置的例子
 */
data class G7Config(
        var hotTime: Int = 60,
        var realNameHint: Boolean = true,
        var isShowAd: Int = 5,
        /**
         * 扫码开通会员的免费次数限制
         */
        var scanVideoLimit: Int = 5,
        var adTimeout: Int = 10,
        var qqAndroidKey: String = "",
        var qq: String = "qq",
        var customerId: String = "",
) : IConfig {
    /**
     * Each call builds a new CommonConfig, so later changes to this object don't reach a result
     * already returned.
     */
    override fun convert2CommonConfig(): CommonConfig {
        // `also` returns the new object after the block fills it, so a default hotTime of 60 comes
        // out as 60.
        return CommonConfig().also { commonConfig: CommonConfig ->
            commonConfig.hotTime = hotTime
            commonConfig.realNameHint = realNameHint
            commonConfig.isShowAd = isShowAd
            commonConfig.scanVideoLimit = scanVideoLimit
            commonConfig.adTimeout = adTimeout
            commonConfig.qqAndroidKey = qqAndroidKey
            commonConfig.qq = qq
            commonConfig.customerId = customerId
        }
    }
}
