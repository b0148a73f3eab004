package com.velvidex.base.business.bean

/**
 * desc  : 配置
 */
data class BuglyConf(
    /**
     * 是否是正式版本
     */
    var isPro: Boolean = false,
    /**
     * buglyAppid
     */
    var appId: String = "",
    /**
     * buglyKey
     */
    var appKey: String = "",
)
