/*
 * Shows a non-cancelable follow-up consent dialog whose text carries two clickable spans, one for
 * the user agreement and one for the privacy policy. Each span opens its MUrlGet URL in
 * BrowserActivity. Both buttons dismiss the dialog first and then report to the listener, true for
 * agree and false for disagree. Unlike PrivacyDialog, no path finishes the activity itself, and
 * the link colors are fixed rather than read from ShellConfigUtils.
 */
package com.velvidex.base.business.privacy

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.velvidex.base.R
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.log.MLog

class PrivacyDialogConfirm(private val activity: Activity) : Dialog(activity) {
    /**
     * Stays null until setListener is called, so taps before that only dismiss.
     */
    private var listener:MCallBackResult<Boolean>?=null
    private val tag = "PrivacyDialogConfirm"
    private fun initContentClick(privacyStr: String): SpannableString {
        // Both markers must be present, because a missing one makes indexOf return -1 and setSpan
        // throw. Each marker is six chars, so a match at index 4 spans [4,10).
        val privacyAgreeStart = privacyStr.indexOf("《用户协议》")
        val s = SpannableString(privacyStr)
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: " + MUrlGet.userAgreementUrl())
                    BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                }
            }

            // The two spans differ only in color: a hard-coded hex value here and
            // R.color.color_EE1212 for the privacy link. Both are bold and not underlined.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#0EA1FF")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, privacyAgreeStart, privacyAgreeStart + "《用户协议》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val privacyPrivateStart = privacyStr.indexOf("《隐私政策》")
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击隐私政策: "+MUrlGet.userPrivacyUrl())
                    BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(R.color.color_EE1212)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, privacyPrivateStart, privacyPrivateStart + "《隐私政策》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return s

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_privacy_dialog_confirm)
        // 不允许取消对话框
        setCancelable(false)
        // 设置对话框的宽度和高度
        val dialogWindow = window
        // The width is set to match the parent and the height to wrap the content. Reassigning
        // attributes applies them, and the transparent background leaves only the layout's own
        // drawing visible.
        dialogWindow?.let {
            val attributes = it.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val tvAgree: TextView = findViewById(R.id.tv_agree)
        // Typed as Button, so the view with this id in layout_privacy_dialog_confirm must be a
        // Button.
        val tvDisagree: Button = findViewById(R.id.tv_disagree)
        tvAgree.setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }
        tvDisagree.setOnClickListener {
            dismiss()
            // Always reports false, and any follow-up such as leaving the app is up to the
            // listener.
            listener?.onResult(false)
        }
        val tvPrivacyHint: TextView = findViewById(R.id.tv_privacy_confirm_content)
        // LinkMovementMethod is required for the ClickableSpan clicks to be delivered.
        tvPrivacyHint.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacyHint.text = initContentClick(context.getString(R.string.privacy_confirm_content))
    }

    fun setListener(listener: MCallBackResult<Boolean>):PrivacyDialogConfirm {
        this.listener = listener
        return this
    }
}
