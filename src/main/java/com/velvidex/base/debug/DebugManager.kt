/*
 * Owns the floating debug overlay. init inflates the root layout and wires its drag button so that
 * each click toggles a DebugTabPage for the current top activity. The page is reused while the top
 * activity stays the same instance and rebuilt when it changes. A visibility callback hides the
 * button while the page is open. getRootView returns null until init runs and again after release.
 */
package com.velvidex.base.debug

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.page.DebugBasePage
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.wiget.DragFloatButton
import com.velvidex.base.library.callback.MCallBackResult
import java.lang.ref.WeakReference

class DebugManager {

    private var floatButton: DragFloatButton? = null

    private var mRootView: ViewGroup? = null
    private var debugBasePage: DebugBasePage? = null

    fun getRootView(): View? {
        return mRootView
    }

    fun init(): DebugManager {
        // 查看布局
        mRootView = LayoutInflater.from(BaseApp.instance)
            .inflate(R.layout.debug_plugin_page_main_layout, null) as ViewGroup
        mRootView?.also { root ->

            floatButton = root.findViewById(R.id.debug_plugin_drag_btn)

            floatButton?.also { fb ->
                fb.setOnClickListener {
                    showPage()
                }
            }
        }
        return this
    }

    /**
     * Held weakly so the manager does not keep a finished activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null

    private fun showPage() {
        BaseApp.topActivity?.also {

            // The page is reused while the top activity instance stays the same, and
            // rebuilt when it changes.
            if (activityRef?.get() !== it) { // 不同页面重写创建
                activityRef = WeakReference<Activity>(it)

                debugBasePage = DebugTabPage(WeakReference<Activity>(it))
                debugBasePage?.setPageVisibleCallback(object : MCallBackResult<Boolean> {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            TabID.currentTabID = TabID.currentTabID
                        }
                        floatButton?.also {
                            // The button is hidden while the page is shown and restored when it
                            // closes.
                            it.visibility = if (result) View.GONE else View.VISIBLE
                        }


                    }

                })
                debugBasePage?.initView()
            }
            // Runs on every click, so repeated clicks alternate between showing and hiding the
            // page.
            debugBasePage?.showOrHide()
        }
    }

    /**
     * After this call the root view is gone, and DebugPlugin discards the manager and builds a new
     * one.
     */
    fun release() {
        TabID.release()
        debugBasePage?.release()
        mRootView?.also {
            val pp = it.parent as ViewGroup?
            pp?.also { p ->
                p.removeView(mRootView)
            }
        }
        mRootView = null
        debugBasePage = null
    }
}
