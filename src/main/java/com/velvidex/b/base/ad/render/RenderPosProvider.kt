/*
 * Loads the bid slot list for self-rendered ads from a bundled asset. A missing context or any
 * read or parse error yields null.
 */
package com.velvidex.b.base.ad.render

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltezo.base.sdk.ad.config.BidConfigObj
import date.ApplicationHolder

/**
 * 自渲染广告的竞价广告位，读自 assets/ad_render_pos.json
 */
object RenderPosProvider {
    private const val FILE = "ad_render_pos.json"

    fun getRenderBidPos(): List<BidConfigObj>? {
        // Returns null before any file access when no application context is held yet.
        val context = ApplicationHolder.getContext() ?: return null
        return try {
            context.assets.open(FILE).reader().use {
                // The anonymous TypeToken keeps the List<BidConfigObj> element type, which a plain
                // class literal would lose.
                Gson().fromJson<List<BidConfigObj>>(it, object : TypeToken<List<BidConfigObj>>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
