/*
 * Answers which build flavor BaseApp.appInfo reports, either as boolean checks or as a numeric
 * code string.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object FlavorUtils {

    fun isClipApp(): Boolean {
        return BaseApp.appInfo.flavor() == "clip"
    }

    fun isMarketApp(): Boolean {
        return BaseApp.appInfo.flavor() == "market"
    }

    fun isMarketAppNonOppo(): Boolean {
        return if (isMarketApp()) {
            // True only for market builds whose lowercased channel lacks that vendor substring.
            !ChannelUtils.getChannel().lowercase().contains("oppo")
        } else false
    }

    fun isShenHeApp(): Boolean {
        return BaseApp.appInfo.flavor() == "shenhe"
    }

    fun isTouFangApp(): Boolean {
        return BaseApp.appInfo.flavor() == "toufang"
    }

    fun getFlavorName(): String {
        // Unknown or empty flavors map to 0; for example, toufang gives 3.
        return when (BaseApp.appInfo.flavor()) {
            "clip" -> "1"
            "shenhe" -> "2"
            "toufang" -> "3"
            "market" -> "4"
            else -> "0"
        }
    }

}
