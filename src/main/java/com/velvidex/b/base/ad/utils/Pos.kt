package com.velvidex.b.base.ad.utils

import com.velvidex.base.business.cache.AppCache

/**
 * 广告请求位置：取自当前业务线配置的广告位（AdID，默认值来自应用的 IAdInfo）
 */
object Pos {
    /** 开屏 */
    val SPLASH: Int get() = AppCache.Group.data.adIds.splash

    /** 插屏 */
    val SCREEN_ADS: Int get() = AppCache.Group.data.adIds.insert

    /** 激励视频 */
    val VIDEO_TASK_VIDEO_OTHER: Int get() = AppCache.Group.data.adIds.rewardVideo
}
