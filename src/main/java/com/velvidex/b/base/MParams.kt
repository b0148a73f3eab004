/*
 * Builds a JSON object of request parameters. Callers start with with(), chain put calls and read
 * the result from getParams. Because put skips nulls and returns the same builder, one chain fills
 * one shared JSONObject. putDefault adds a fixed set of device, app, user and lock fields, and
 * private helpers decide the status height, the environment name and the isPass value.
 */
package com.velvidex.b.base

import android.content.res.Resources
import android.os.Build

import com.gyf.immersionbar.api_2
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MWebView

import org.json.JSONObject

class MParams {
    private val jsonObject = JSONObject()

    fun getParams() = jsonObject

    /**
     * A null value is skipped, so the key stays absent. A repeated key is overwritten by
     * JSONObject.put, so the last value wins.
     */
    fun put(key: String, value: Any?): MParams {
        if (value != null) {
            jsonObject.put(key, value)
        }
        return this
    }

    fun putDefault(): MParams {

        // Lock-dependent flags go out as 1 or 0. isVivoLock, isOppoLock and isMarketLock are
        // booleans that are true only when the channel or flavor matches and the lock is on.
        return put("hostSuffix", NetHost.currentHostSuffix)
            .put("isLock", if (AppCache.Lock.isLock()) 1 else 0)
            .put("locked", if (AppCache.Lock.isLock()) 1 else 0)
            .put("BLACK_SHOW_WITHDRAW_RULE", if (AppCache.Lock.isLock()) 1 else 0)
            .put("isVivoLock", ChannelUtils.isMarketViVo() && AppCache.Lock.isLock())
            .put("isOppoLock", ChannelUtils.isMarketOppo() && AppCache.Lock.isLock())
            .put("isMarketLock", FlavorUtils.isMarketApp() && AppCache.Lock.isLock())
            .put("isPassAndMarket", if (FlavorUtils.isClipApp()) 0 else 1)
            .put("isPass", isPassLogic())
            .put("oaid", BaseApp.appInfo.oaid())
            .put("deviceId", BaseApp.appInfo.oaid())
            .put("androidId", BaseApp.appInfo.androidId())
            .put("os", "android")
            .put("osVersion", Build.VERSION.RELEASE)
            .put("brand", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("ua", MWebView.ua())
            .put("channel", BaseApp.appInfo.channel())
            .put("pkg", BaseApp.appInfo.applicationId())
            .put("pkgId", BaseApp.appInfo.pkgId())
            .put("appId", BaseApp.appInfo.appId())
            .put("channel", BaseApp.appInfo.channel())
            .put("appVersion", BaseApp.appInfo.appVersion())
            .put("VERSION_CODE", BaseApp.appInfo.appVersionCode())
            .put("bs", "default")
            .put("currentChannel", BaseApp.appInfo.channel())
            .put("isNewUser", 1)
            .put("gps", "0.0,0.0")
            .put("mac", "")
            .put("accessKey", AppCache.User.accesskey)
            .put("userId", AppCache.User.userId)
            .put("env", if (NetHost.isOffline) getTestEnv() else "production")
            .put("targetApi", Build.VERSION.SDK_INT)
            .put("statusHeight", getStatusHeight())
            .put("isAnonymous", "${AppCache.User.isAnonymous}")
            .put("cityCode", "33")
            .put("product",BaseApp.appInfo.product())
            .put("PACKAGE_TYPE", BaseApp.appInfo.flavor())
    }

    private fun getStatusHeight(): Int {
        // Scales the api_2.asset value by 1334 divided by the screen height in pixels. On a 2668
        // px tall screen the ratio is 0.5, so 80 becomes 40, truncated by toInt.
        val ratio = 1334.0f / Resources.getSystem().displayMetrics.heightPixels
        return (api_2.asset(BaseApp.instance) * ratio).toInt()
    }

    /**
     * Called only when NetHost.isOffline is true. G5 builds report test, all others report debug.
     */
    private fun getTestEnv(): String {
        if (GroupUtils.isG5()) {
            return "test"
        }
        return "debug"
    }

    /**
     * 构造isPass的判定逻辑
     */
    private fun isPassLogic(): Int {
        // Returns 0 only when all of these hold: G5 group, the channel is not the 12b one, not a
        // market app, a TouFang or ShenHe flavor, and the lock is on. Every other path returns 1.
        if (GroupUtils.isG5()) {
            //_12b渠道包
            if (ChannelUtils.getChannel() == "cbd${BaseApp.appInfo.product()}12b") {
                return 1
            }

            if (!FlavorUtils.isMarketApp()) {
                if (FlavorUtils.isTouFangApp() || FlavorUtils.isShenHeApp()) {
                    return if (AppCache.Lock.isLock()) 0 else 1
                }
            }
        }
        return 1
    }

    companion object {
        @JvmStatic
        fun with(): MParams = MParams()
    }
}
