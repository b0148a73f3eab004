/*
 * Forced re-login dialog tied to an activity. Back and outside touches are both disabled. Its one
 * button closes the dialog, logs the cached user out, finishes the activity and then notifies the
 * listener with true.
 */
package com.velvidex.b.base.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.callback.MCallBackResult

/**
 * 强制退出重新登录界面
 */
class ReLoginDialog(private val activity: Activity) : Dialog(activity) {
    private var listener: MCallBackResult<Boolean>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_relogin)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
        }
        findViewById<TextView>(R.id.bt_relogin).setOnClickListener {
            // Closes the dialog before finishing the activity that owns its window.
            dismiss()
            // Logout runs before the listener, so the listener already sees the logged-out state.
            AppCache.User.logout()
            activity.finish()
            if (listener != null) {
                listener!!.onResult(true)
            }
        }
    }

    fun setListener(listener: MCallBackResult<Boolean>): ReLoginDialog {
        this.listener = listener
        return this
    }

}
