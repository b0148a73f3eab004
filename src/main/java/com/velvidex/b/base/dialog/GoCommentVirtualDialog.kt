/*
 * Rating dialog where the user picks a star count before submitting. Submit records a statistic,
 * closes the dialog and reports true with the whole-star count. Cancel reports false with 0 stars.
 * Any change to the rating swaps the submit button's background, and the change is never undone.
 */
package com.velvidex.b.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.RatingBar
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 好评-虚拟评价
 */
class GoCommentVirtualDialog(context: Context) : Dialog(context) {
    private var listener: MCallBackResult<GoCommentVirtualResult>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_go_comment_virtual)
        setCancelable(false)
        val window = window
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        // Tints both the filled and the partly filled stars with the same colour.
        ratingBar.progressTintList =
            ColorStateList.valueOf(Color.parseColor("#FFD700"))
        ratingBar.secondaryProgressTintList =
            ColorStateList.valueOf(Color.parseColor("#FFD700"))
        val bt = findViewById<TextView>(R.id.tv_agree_continue)
        // Submit works even if the rating was never touched and sends whatever rating the bar
        // currently shows.
        bt.setOnClickListener {
            MStatNew.clickGoComment("点击评分")
            dismiss()
            // Truncates the fractional rating, e.g. 3.5 becomes 3.
            val star = ratingBar.rating.toInt()
            MLog.d("GoCommentVirtualDialog","用户选择的星级: $star")
            MStatNew.virtualGoComment(star.toString())
            if (listener != null) {
                listener!!.onResult(GoCommentVirtualResult(true, star))
            }
        }

        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                MLog.d("GoCommentVirtualDialog","用户选星: $rating")
                // Fires on every rating change, from the user or from code, and always sets the
                // same background.
                bt.setBackgroundResource(R.drawable.shape_go_comment_btn_bg)
            }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            MStatNew.clickGoComment("点击取消")
            dismiss()
            if (listener != null) {
                // Cancel always reports 0 stars, whatever the bar shows.
                listener!!.onResult(GoCommentVirtualResult(false, 0))

            }
        }
    }

    /**
     * Returns this for chaining; the listener is read only at click time.
     */
    fun setListener(listener: MCallBackResult<GoCommentVirtualResult>): GoCommentVirtualDialog {

        this.listener = listener
        return this
    }


}
