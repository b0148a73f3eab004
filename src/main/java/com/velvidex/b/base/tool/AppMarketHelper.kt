package com.velvidex.b.base.tool

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

/**
 * 打开应用商店的评分（详情）页：渠道名里带厂商名时交给该厂商的商店，否则交给任一商店
 */
object AppMarketHelper {

    private const val TAG = "AppMarketHelper"

    /**
     * The map keeps insertion order, and the first key found in the channel wins. A channel such
     * as "vivo_xiaomi" therefore goes to the vivo store.
     */
    private val markets = linkedMapOf(
        "vivo" to "com.bbk.appstore",
        "oppo" to "com.heytap.market",
        "huawei" to "com.huawei.appmarket",
        "honor" to "com.hihonor.appmarket",
        "xiaomi" to "com.xiaomi.market"
    )

    fun openAppCommentPage(activity: Activity, pkg: String, channel: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A null channel becomes "", which matches no key and leaves the intent unpinned.
        val lower = channel?.lowercase() ?: ""
        val market = markets.entries.firstOrNull { lower.contains(it.key) }?.value
        if (market != null) {
            intent.setPackage(market)
            // If the pinned store is not installed, the package is cleared so the generic market
            // intent is used.
            if (intent.resolveActivity(activity.packageManager) == null) {
                intent.setPackage(null)
            }
        }
        // startActivity throws when nothing handles market:, which is caught and reported as
        // false.
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            MLog.e(TAG, "openAppCommentPage failed: $e")
            MToast.show("未找到应用商店")
            false
        }
    }
}
