/*
 * Supplies the debug panel's tabs to DebugBasePage. Each PageData pairs a title (debug, info, log,
 * memory, settings) with the root view of a tab built against the same weak activity reference,
 * plus a number. The settings tab also receives the base page's rootContentView.
 */
package com.velvidex.base.debug

import android.app.Activity
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.debug.page.base.PageData
import com.velvidex.base.debug.page.tabs.debug.DebugImplView
import com.velvidex.base.debug.page.tabs.info.InfoImplView
import com.velvidex.base.debug.page.tabs.log.LogImplView
import com.velvidex.base.debug.page.tabs.memory.MemoryImplView
import com.velvidex.base.debug.page.tabs.setting.SettingImplView
import java.lang.ref.WeakReference

class DebugTabPage(weakActivity: WeakReference<Activity>) : DebugBasePage(weakActivity) {
    /**
     * Builds new tab views on every call rather than caching them.
     */
    override fun getTabData(): MutableList<PageData> {
        val list = mutableListOf<PageData>()
        list.add(PageData("调试", DebugImplView(weakActivity).baseView, 10))
        list.add(PageData("信息", InfoImplView(weakActivity).baseView, 21))
        list.add(PageData("日志", LogImplView(weakActivity).baseView, 30))
        list.add(PageData("内存", MemoryImplView(weakActivity).baseView, 40))

        list.add(
            PageData(
                "设置", SettingImplView(
                    weakActivity, rootContentView
                ).baseView, 100
            )
        )
        return list
    }
}
