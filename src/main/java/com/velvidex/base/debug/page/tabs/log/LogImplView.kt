package com.velvidex.base.debug.page.tabs.log

import android.app.Activity

import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData

import java.lang.ref.WeakReference

internal class LogImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {
    override fun addChildItem(pageData: MutableList<PageData>) {
        // TabID.LOG (30) must match the id LogView's tab change listener reloads on.
        pageData.add(PageData("log", LogView(weakActivity).baseView, TabID.LOG))
    }
}
