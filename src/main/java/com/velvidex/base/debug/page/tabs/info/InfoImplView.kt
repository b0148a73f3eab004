package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

/**
 * 信息页面
 */
class InfoImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {

    /**
     * Ids 21 and 22 must match the ids checked in AppInfoView and AdInfoView, which refresh only
     * when their own id is reported. DeviceInfoView (23) never refreshes.
     */
    override fun addChildItem(pageData: MutableList<PageData>) {
        var childPage: BaseView = AppInfoView(weakActivity)
        pageData.add(PageData("应用和用户信息", childPage.baseView, 21))

        childPage = AdInfoView(weakActivity)
        pageData.add(PageData("广告信息", childPage.baseView, 22))

        childPage = JsParamView(weakActivity)
        pageData.add(PageData("传给JS的参数",
                childPage.baseView, 25))

        childPage = DeviceInfoView(weakActivity)
        pageData.add(PageData("设备信息", childPage.baseView, 23))

        childPage = JenkinsParamView(weakActivity)
        pageData.add(PageData("打包参数", childPage.baseView, 24))
    }
}
