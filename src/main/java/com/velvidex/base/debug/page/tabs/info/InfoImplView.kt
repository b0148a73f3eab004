package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

/**
 * 信息页面
 */
class InfoImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {

    /**
     * Ids INFO_TAB1 and INFO_TAB2 are the ids checked in AppInfoView and AdInfoView, which refresh
     * only when their own id is reported. DeviceInfoView (INFO_TAB3) never refreshes.
     */
    override fun addChildItem(pageData: MutableList<PageData>) {
        var childPage: BaseView = AppInfoView(weakActivity)
        pageData.add(PageData("应用和用户信息", childPage.baseView, TabID.INFO_TAB1))

        childPage = AdInfoView(weakActivity)
        pageData.add(PageData("广告信息", childPage.baseView, TabID.INFO_TAB2))

        childPage = JsParamView(weakActivity)
        pageData.add(PageData("传给JS的参数",
                childPage.baseView, TabID.INFO_TAB5))

        childPage = DeviceInfoView(weakActivity)
        pageData.add(PageData("设备信息", childPage.baseView, TabID.INFO_TAB3))

        childPage = JenkinsParamView(weakActivity)
        pageData.add(PageData("打包参数", childPage.baseView, TabID.INFO_TAB4))
    }
}
