/*
 * Real-name notice dialog that shows a string resource with one phrase styled. It fills the width,
 * can't be closed with back, and has a single button. That button closes the dialog and reports
 * true to the listener.
 */
package com.velvidex.b.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.base.library.callback.MCallBackResult

class RealNameTipDialog(context: Context) : Dialog(context) {

    /**
     * Kept as a field so that setContent can change the text after creation.
     */
    private var contentView: TextView? = null
    private var listener: MCallBackResult<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_real_name_tip_dialog)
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

        val agreeButton = findViewById<TextView>(R.id.tv_agree_continue)
        contentView = findViewById<TextView>(R.id.tv_privacy_content)
        agreeButton.setOnClickListener {
            dismiss()
            // Safe call: with no listener, the button only closes the dialog.
            listener?.onResult(true)
        }

        val contentText = context.getString(R.string.first_content1)
        // The span end of agreeStart1 + 12 matches this phrase's 12 characters, trailing comma
        // included; the resource must contain the phrase, or setSpan rejects the -1 start.
        val agreeStart1 = contentText.indexOf("未成年玩家不得进入游戏，", ignoreCase = false)
        val spannableString = SpannableString(contentText)

        spannableString.setSpan(object : ClickableSpan() {
            // The click handler is empty, so the span only changes the text style.
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF0000")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, agreeStart1, agreeStart1 + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        contentView?.text = spannableString
    }

    /**
     * Has effect only after onCreate; before that contentView is null and onCreate later sets the
     * resource text. Called afterwards, it replaces the styled text with plain text.
     */
    fun setContent(content: String): RealNameTipDialog {
        contentView?.text = content
        return this
    }

    /**
     * Returns this for chaining; the listener is read only when the button is clicked.
     */
    fun setListener(listener: MCallBackResult<Boolean>): RealNameTipDialog {
        this.listener = listener
        return this
    }

}
