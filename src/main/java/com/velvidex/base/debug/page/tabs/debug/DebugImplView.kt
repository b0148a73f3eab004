/*
 * Supplies the debug tab by building a DebugView from the held activity reference and appending
 * its root view to the page list under TabID.DEBUG.
 */
package com.velvidex.base.debug.page.tabs.debug

import android.app.Activity
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

internal class DebugImplView(weakActivity: WeakReference<Activity>) : BaseInfoView(weakActivity) {
    override fun addChildItem(pageData: MutableList<PageData>) {
        // Each call constructs a fresh DebugView and adds another entry, so calling this twice on
        // one list yields two debug pages.
        pageData.add(PageData("debug", DebugView(weakActivity).baseView, TabID.DEBUG))
    }
}
