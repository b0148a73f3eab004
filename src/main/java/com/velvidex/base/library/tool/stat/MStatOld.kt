/*
 * Wraps fixed legacy events as MStat calls. Each one sets an event name, a fixed extend1 label
 * where present, and page or action fields, then calls send() with its default upload true, which
 * flushes once the SDK is ready.
 */
package com.velvidex.base.library.tool.stat

import com.velvidex.base.business.base.BaseApp

object MStatOld {
    fun hitAppClick(
        pageName: String, elementUri: String, elementPage: String,
        elementName: String, pageValue: String
    ) {
        MStat.hit("AppClick")
            .put("page_name", pageName)
            .put("element_page", elementPage)
            .put("element_name", elementName)
            .put("element_uri", elementUri)
            .put("extend3", pageValue)
            .send()
    }

    fun wxLoginSuccess() {
        // The product put here is overwritten at track time by MStat's default params, which write
        // the same BaseApp.appInfo.product() value.
        MStat.hit("AppData")
            .put("extend1", "微信登陆成功 老埋点")
            .put("ad_action", "wx_login")
            .put("product", BaseApp.appInfo.product())
            .send()
    }

    fun enterLogin() {
        MStat.hit("AppData")
            .put("extend1", "进入登陆页面 老埋点")
            .put("ad_action", "wx_page")
            .put("product", BaseApp.appInfo.product())
            .send()
    }

    fun enterGame() {
        MStat.hit("AppData")
            .put("extend1", "进入游戏页面 老埋点")
            .put("ad_action", "app_home")
            .put("product", BaseApp.appInfo.product())
            .send()
    }

    /**
     * elementUri defaults to an empty string, so a page view without an element still carries the
     * element_uri key.
     */
    fun hitGameLoading(pageName: String, elementUri: String = "") {
        MStat.hit("AppPageView")
            .put("extend1", "游戏加载")
            .put("page_name", pageName)
            .put("element_uri", elementUri)
            .send()
    }

    /**
     * usedTime is stored as a Long under the key minus through the generic put.
     */
    fun appUseTime(usedTime: Long) {
        MStat.hit("AppUse")
            .put("extend1", "app使用时长定时上报")
            .put("minus", usedTime)
            .send()
    }
}
