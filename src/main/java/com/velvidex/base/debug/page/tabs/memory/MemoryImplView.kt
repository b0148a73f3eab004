/*
 * Registers a single page titled "memory", tagged TabID.MEMORY, whose view is a newly built
 * MemoryView, when the base info view collects its pages.
 */
package com.velvidex.base.debug.page.tabs.memory

import android.app.Activity
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

class MemoryImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {

    override fun addChildItem(pageData: MutableList<PageData>) {
        pageData.add(PageData("memory", MemoryView(weakActivity).baseView, TabID.MEMORY))
    }
}
