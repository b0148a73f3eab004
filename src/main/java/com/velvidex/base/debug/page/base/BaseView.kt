/*
 * A base for lazily built screens: initView creates the root view on first access through getView
 * or baseView, and mRootView keeps it after that.
 */
package com.velvidex.base.debug.page.base

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

abstract class BaseView(val weakActivity: WeakReference<Activity>) {

    var mRootView: ViewGroup? = null
    abstract fun initView()// builds mRootView; called lazily from getView() and baseView

    abstract fun release()
    open fun getView(): View? {
        if (mRootView == null) {
            initView()
        }
        return mRootView
    }


    fun destroy() {
        release()
    }

    val baseView: BaseView
        get() {
            if (mRootView == null) {
                initView()
            }
            return this
        }

    /**
     * Builds the view if needed. True only when the view is attached to a window and part of it is
     * on screen.
     */
    val isVisible: Boolean
        get() {
            val rect = Rect()
            return getView()?.let { it.isAttachedToWindow && it.getGlobalVisibleRect(rect) } == true
        }
}
