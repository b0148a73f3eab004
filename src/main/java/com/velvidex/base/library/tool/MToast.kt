/*
 * Shows text toasts and custom-view toasts on the main thread, posting through a main-looper
 * Handler when called from another thread. Text toasts are not kept. Only the latest view toast is
 * held, so cancelView can dismiss it.
 */
package com.velvidex.base.library.tool

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

object MToast {


    @Volatile
    private var toast: Toast? = null

    @JvmStatic
    fun show(text: String) {
        if (text.isBlank()) return
        // Despite the name showLong, the duration argument decides the length, so this shows a
        // short toast.
        showLong(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showDebug(text: String) {
        // Debug toasts appear only when MLog logging is enabled.
        if (!MLog.isLogEnable) return
        show(text)
    }

    @SuppressLint("ShowToast")
    @JvmStatic
    fun showLong(
        text: String, duration: Int = Toast.LENGTH_LONG
    ) {
        // Checked again here, so callers of showLong directly also skip blank text.
        if (text.isBlank()) return
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(BaseApp.instance, text, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(BaseApp.instance, text, duration).show()
            }
        }
    }

    fun cancelView() {
        try {
            // A null toast does nothing, and a cancel failure is logged rather than thrown.
            toast?.cancel()
        } catch (e: Exception) {
            MLog.e("MToast cancel error: ${e.message}")
        }
    }

    fun showView(view: View) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                doShowView(view)

            }
        } else {
            doShowView(view)
        }
    }

    private fun doShowView(view: View) {
        try {
            // Each call replaces the stored toast, so cancelView reaches only the most recent view
            // toast.
            toast = Toast(BaseApp.instance).apply {
                setView(view)
                setDuration(Toast.LENGTH_LONG)
                setGravity(Gravity.CENTER, 0, 0)
                // Toast.addCallback exists only from API 30, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    addCallback(CastUtils.cast(object : Toast.Callback() {
                        /**
                         * Toast显示时触发该方法
                         */
                        override fun onToastShown() {

                        }

                        /**
                         * Toast隐藏时触发该方法
                         */
                        override fun onToastHidden() {

                        }
                    }))
                }
            }
            toast?.show()
        } catch (e: Exception) {
            // Failures while building or showing the toast are printed, not rethrown, so the
            // caller never sees them.
            e.printStackTrace()
        }

    }
}
