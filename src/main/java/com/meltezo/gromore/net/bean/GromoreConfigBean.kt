/*
 * Holds the GroMore ad configuration as Keep-annotated data classes, so the shrinker leaves their
 * names intact. It covers the app id, slot maps keyed by price and by ad type, third-party slot
 * entries, two lock slot ids, business-line preload settings and global reporting keys. Every
 * top-level field has a default, so absent sections stay null or take the listed defaults.
 */
package com.meltezo.gromore.net.bean

import androidx.annotation.Keep

@Keep
data class GromoreConfigBean(
    /**
     * gromore Sdk的appId
     */
    var gromoreAppId: String? = null,

    /**
     * 是否跳过观看激励视频，直接返回结果。
     */
    var skipReward :Boolean = false,

    /**
     * 广告位Id
     * key : ecpm
     */
    var gromorePosInfo: Map<String,String>? = null,

    /**
     * 三方广告位Id，重点填上adId 和adType，决定是否可以被Gromore广告调用
     */
    var thirdPosInfo : List<ThirdPosInfo>? = null,


    /**
     * 广告位Id
     * key : adType
     */
    var gromoreStepMap: Map<String,List<StepPosInfo>>? = null,
    /**
     * 锁定广告位Id
     */
    var gromoreLock1PosId: String? = null,
    /**
     * 锁定广告位Id
     */
    var gromoreLock2PosId: String? = null,
    /**
     * 业务线配置
     */
    var businessConf: BusinessConf? = null,

    /**
     * 全局配置
     */
    val globalConfig: GlobalConfig? = null
) {

    /**
     * BusinessConf falls back to these when its preload values are omitted: 1800 seconds (30
     * minutes) of cache validity, and 15 seconds before the preload pool is destroyed.
     */
    companion object{
        const val DEFAULT_PRECACHE_TIMEOUT = 1800
        const val DEFAULT_PRECACHE_DELAY = 15
    }

    @Keep
    data class ThirdPosInfo(
        /**
         * 广告位Id,决定数据展示层是否使用指定广告位的广告出来
         */
        var posId : String? = null,

        /**
         * 广告源Id
         */
        var adId : Int? =null,

        /**
         * 广告源类型 0 代表SDK  1代表H5 决定是否可以被SDK渲染
         */
        var adType: Int? = null
    )

    /**
     * This is one price tier. Unlike the other nested classes, none of its fields has a default.
     * For example, maxEcpm 500 with max true covers an ad priced 400 but not 500, while max false
     * covers both 500 and 600.
     */
    @Keep
    data class StepPosInfo(
        /**
         * 定义每个阶段的广告位
         */
        var posId: String,

        /**
         * 对应广告位的限定价格
         */
        var maxEcpm: Long,

        /**
         * max为false的时候，代表拉取到的广告价格，是大于或等于这个值
         * max为true的时候，代表拉取到的广告价格，是小于这个值
         */
        var max: Boolean
    )

    /**
     * 如何定义gromore广告,可以在基础库中使用
     */
    @Keep
    data class BusinessConf(
        /**
         * gromore 是否自动释放。
         * 默认是true
         */
        val autoDestroyAd : Boolean = true,

        /**
         * 是否允许预加载
         */
        val enablePreCache : Boolean = false,

        /**
         * 缓存超时时间，单位：秒
         * 这是一个对预加载有效的客户端缓存时间
         */
        val preCacheTimeout: Int = DEFAULT_PRECACHE_TIMEOUT,

        /**
         * 控制多长时间后销毁预加载池，单位：秒
         */
        val preCacheDelay: Int = DEFAULT_PRECACHE_DELAY
    )

    @Keep
    data class GlobalConfig(
        /**
         * 上报主动点击的广告，激励视频
         */
        val gdtDataNexusActionSetId :String? = null,

        /**
         * 上报主动点击的广告，激励视频
         */
        val gdtDataNexusAppSecretKey :String? = null
    )
}
