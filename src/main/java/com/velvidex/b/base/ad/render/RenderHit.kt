/*
 * Sends "AdData" stat events through MStat for render-ad exposure, reward and request, each marked
 * by its ad_action value.
 */
package com.velvidex.b.base.ad.render

import com.velvidex.base.library.tool.stat.MStat

object RenderHit {
    fun exposure(data: RenderAdData) {
        // The ecpm string is divided by 100, so "250" becomes 2.5; an empty or non-numeric value
        // is sent as 0.0.
        val ecpm = ((data.ecpm.toDoubleOrNull()) ?: 0.0) / 100
        MStat.hit("AdData")
                .put("ad_action", "exposure")
                .put("extend1", ecpm)
                .put("extend3", data.taskName)
                .put("extend4", data.title)
                .put("ad_id", data.adId)
                .put("pos_id", data.posId)
                .put("ad_type", data.adType)
                .send()
    }

    /**
     * Unlike exposure, the reward event omits the ad, position and type ids.
     */
    fun reward(data: RenderAdData) {
        val ecpm = ((data.ecpm.toDoubleOrNull()) ?: 0.0) / 100
        MStat.hit("AdData")
                .put("ad_action", "reward")
                .put("extend1", ecpm)
                .put("extend3", data.taskName)
                .put("extend4", data.title)
                .send()
    }

    fun requestRenderAd() {
        MStat.hit("AdData")
                .put("ad_action", "cocos_video_request")
                .put("extend1", "弹窗")
                .send()
    }
}
