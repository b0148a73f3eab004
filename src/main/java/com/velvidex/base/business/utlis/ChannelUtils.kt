/*
 * Works out the app's distribution channel string and derives market checks from it. getChannel
 * tries its sources in a fixed order and returns the first non-blank one. The isMarket checks
 * apply only to the market flavor and match a lowercased substring of that result, and
 * getMarketChannel maps those checks to one name in a fixed priority.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import com.kwai.monitor.payload.TurboHelper
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MStore
import java.io.File

object ChannelUtils {

    fun getChannel(): String {
        // A channel stored under this debug key overrides every other source.
        val debugChannel = MStore.getString("key_debug_channel_set")
        if (debugChannel.isNotBlank()) {
            return debugChannel
        }
        val kwaiChannel = TurboHelper.getChannel(BaseApp.instance) ?: ""
        if (kwaiChannel.isNotBlank()) {
            return kwaiChannel
        }

        val gdtChannel = getGDTChannel(BaseApp.instance)
        if (gdtChannel.isNotBlank()) {
            return gdtChannel
        }

        val manChannel = create.ChannelReader.getChannel(BaseApp.instance) ?: ""
        if (manChannel.isNotBlank()) {
            return manChannel
        }

        // This is the last lookup before the fixed fallback string, which is returned when every
        // source is blank.
        val aliyunChannel = create.ChannelReader.channels[2] ?: ""
        if (aliyunChannel.isNotBlank()) {
            return aliyunChannel
        }
        return "ALIYUN_MAN_CHANNEL"
    }

    /**
     * 获取广点通渠道
     */
    private fun getGDTChannel(context: Context): String {
        // Returns an empty string when the source dir is unavailable or neither reader finds data,
        // so getChannel moves on to the next source.
        var channel = ""
        var applicationInfoSourceDir: String?
        applicationInfoSourceDir = try {
            val applicationInfo = context.applicationInfo ?: return ""
            applicationInfo.sourceDir
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (applicationInfoSourceDir == null || "" == applicationInfoSourceDir) {
            return ""
        }
        val apk = File(applicationInfoSourceDir)
        // The trailer read from the installed APK file is preferred, and ChannelReader is asked
        // only when that read yields null.
        var data: String? = criteria.TrailerReader.readTrailer(apk)
        if (data == null) {
            data = create.ChannelReader.getChannel(context)
        }
        if (data != null) {
            channel = data
        }
        return channel
    }

    fun getMarketChannel(): String {
        // Order matters when a channel contains several names, because the first matching check
        // decides the result.
        return if (isMarketHuaWei()) {
            "huawei"
        } else if (isMarketHonor()) {
            "honor"
        } else if (isMarketViVo()) {
            "vivo"
        } else if (isMarketXiaomi()) {
            "xiaomi"
        } else if (isMarketOppo()) {
            "oppo"
        } else {
            "ALIYUN_MAN_CHANNEL"
        }
    }

    fun isMarketHonor(): Boolean {
        return if (FlavorUtils.isMarketApp()) getChannel().lowercase().contains("honor") else false
    }

    fun isMarketHuaWei(): Boolean {
        return if (FlavorUtils.isMarketApp()) getChannel().lowercase().contains("huawei") else false
    }

    fun isMarketOppo(): Boolean {
        return if (FlavorUtils.isMarketApp()) getChannel().lowercase().contains("oppo") else false
    }

    fun isMarketViVo(): Boolean {
        return if (FlavorUtils.isMarketApp()) getChannel().lowercase().contains("vivo") else false
    }

    fun isMarketXiaomi(): Boolean {
        return if (FlavorUtils.isMarketApp()) getChannel().lowercase().contains("mi") else false
    }

}
