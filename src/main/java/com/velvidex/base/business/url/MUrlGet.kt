/*
 * Builds the page addresses the app opens: support chat, a third-party share page, and the
 * agreement and privacy pages. Values come from BaseApp.appInfo. The agreement and privacy methods
 * follow the same order: g5Lock first, then the market channel check, then a shell config key that
 * can override the built default.
 */
package com.velvidex.base.business.url

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.business.utlis.GroupUtils

object MUrlGet {

    /**
     * Built once, when the object is first used, so later group or product changes are not
     * reflected. The group-based prefix fills two path segments, and callers append a suffix such
     * as -agreement.html.
     */
    private val base_privacy_url = "https://privacy-oss.example/app/privacy/${getUrlPrefix()}/${getUrlPrefix()}"

    private fun getUrlPrefix(): String {
        // Group g10 prefixes the product name, so product abc becomes g10abc; every other group
        // uses the product as is.
        return if (GroupUtils.isG10()) {
            "g10${BaseApp.appInfo.product()}"
        } else {
            BaseApp.appInfo.product()
        }
    }

    //聊天室:客服
    fun keFuUrl(): String {
        return "http://kefu-chat.example/chat.html?groupid=${BaseApp.appInfo.keFuId()}&productName=${BaseApp.appInfo.product()}&userId=${AppCache.User.userId}&appVersion=${BaseApp.appInfo.appVersion()}"
    }

    //第三方页面
    fun thirdShareUrl(): String {
        return BaseApp.appInfo.getAppShellConfig().optString("custom_third_share", "${NetHost.hostGroup5()}/thirdPage.html")
    }

    //用户协议
    fun userAgreementUrl(): String {
        return if (g5Lock()) {
            "$base_privacy_url-oppo-agreement.html"
        } else {
            if (ChannelUtils.isMarketOppo()) {
                // has() is checked first because, without the key, this channel falls back to its
                // own agreement page rather than the plain default that optString would return.
                if (BaseApp.appInfo.getAppShellConfig().has("custom_agreement")) {
                    BaseApp.appInfo.getAppShellConfig().optString("custom_agreement", "$base_privacy_url-agreement.html")
                } else {
                    "$base_privacy_url-oppo-agreement.html"
                }
            } else {
                BaseApp.appInfo.getAppShellConfig().optString("custom_agreement", "$base_privacy_url-agreement.html")
            }
        }

    }

    //隐私政策
    fun userPrivacyUrl(): String {
        return if (g5Lock()) {
            "$base_privacy_url-oppo-privacy.html"
        } else {
            if (ChannelUtils.isMarketOppo()) {
                if (BaseApp.appInfo.getAppShellConfig().has("custom_privacy")) {
                    BaseApp.appInfo.getAppShellConfig().optString("custom_privacy", "$base_privacy_url-privacy.html")
                } else {
                    "$base_privacy_url-oppo-privacy.html"
                }
            } else {
                BaseApp.appInfo.getAppShellConfig().optString("custom_privacy", "$base_privacy_url-privacy.html")
            }
        }
    }


    private fun g5Lock(): Boolean {
        return GroupUtils.isG5() && BaseApp.appInfo.isLock() && FlavorUtils.isTouFangApp()
    }
}
