/*
 * Rating prompt dialog that fills the width, centres itself and can't be closed with back. Each of
 * its two buttons records a click statistic, closes the dialog and then reports true for rate or
 * false for cancel to the listener.
 */
package com.velvidex.b.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 好评引导弹窗
 */
class GoCommentDialog(context: Context) : Dialog(context) {
    /**
     * Read only when a button is clicked, so it may be set before or after show; when null, a
     * click just closes the dialog.
     */
    private var listener: MCallBackResult<Boolean>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_go_comment)
        // With cancelling off, only the two buttons can close the dialog, so every close goes
        // through a result path.
        setCancelable(false)
        val window = window
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            // The transparent window lets the layout's own background shape show.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        findViewById<TextView>(R.id.tv_agree_continue).setOnClickListener {
            MStatNew.clickGoComment("点击评分")
            // Closes before notifying, so the listener may open another dialog without this one
            // still on screen.
            dismiss()
            if (listener != null) {
                listener!!.onResult(true)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            MStatNew.clickGoComment("点击取消")
            dismiss()
            if (listener != null) {
                listener!!.onResult(false)
            }
        }
    }

    /**
     * Returns this so that the call can be chained with show().
     */
    fun setListener(listener: MCallBackResult<Boolean>): GoCommentDialog {
        this.listener = listener
        return this
    }
}
