/*
 * Shows a non-cancelable privacy consent dialog whose hint text holds three clickable book-title
 * spans. Each span opens its URL from MUrlGet in BrowserActivity. Agreeing dismisses the dialog
 * and reports true to the listener. Disagreeing or closing also dismisses it, then reports false
 * when BaseApp.appInfo.showPrivacyConfirm() is true and otherwise finishes the host activity
 * without calling the listener. setListener must be called before the user taps, or the results
 * are dropped.
 */
package com.velvidex.base.business.privacy

import android.app.Activity
import android.app.Dialog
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
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.log.MLog

class PrivacyDialog(private val activity: Activity) : Dialog(activity) {
    /**
     * Stays null until setListener is called, and the buttons still dismiss without it.
     */
    private var listener:MCallBackResult<Boolean>?=null
    private val tag = "PrivacyDialog"
    private fun getColor():Int{
        val colorId = ShellConfigUtils.getColorIdPrivacyDialogUrlLink()
        // A value of 0 from ShellConfigUtils falls back to R.color.color_privacy. The result is a
        // resource id that updateDrawState resolves with context.getColor.
        return if(colorId==0){
            R.color.color_privacy
        }else{
            colorId
        }
    }
    private fun initContentClick(privacyStr: String): SpannableString {
        // Each marker must appear in privacyStr, because indexOf returns -1 when it is absent and
        // setSpan then throws. Example: a marker found at index 10 spans [10,16) for the six-char
        // 《用户协议》 and [10,18) for the eight-char 《三方共享清单》.
        val privacyAgreeStart = privacyStr.indexOf("《用户协议》")
        val s = SpannableString(privacyStr)
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The link opens only when DoubleClick.doubleClick() returns false.
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击用户协议: " + MUrlGet.userAgreementUrl())
                    BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                }
            }

            // Overrides the default link look with the configured color, fake bold and no
            // underline. The other two spans repeat this.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(getColor())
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
                ds.color = context.getColor(getColor())
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, privacyPrivateStart, privacyPrivateStart + "《隐私政策》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val privacyThirdPrivateStart = privacyStr.indexOf("《三方共享清单》")
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击三方共享清单: "+MUrlGet.thirdShareUrl())
                    BrowserActivity.start(activity, MUrlGet.thirdShareUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(getColor())
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, privacyThirdPrivateStart, privacyThirdPrivateStart + "《三方共享清单》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return s

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_privacy_dialog)
        // 不允许取消对话框
        setCancelable(false)
        // 设置对话框的宽度和高度
        val dialogWindow = window
        dialogWindow?.let {
            val attributes = it.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Reassigning attributes is what applies the width and height changes to the window.
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
            // The transparent window background means only the layout's own drawing shows.
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val tvAgree: TextView = findViewById(R.id.tv_agree)
        val tvDisagree: TextView = findViewById(R.id.tv_disagree)
        tvAgree.setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // gone.
            dismiss()
            listener?.onResult(true)
        }
        findViewById<Button>(R.id.privacy_close).setOnClickListener {
            dismiss()
            // Only this branch notifies the listener, while the other finishes the host activity
            // directly. The disagree button below follows the same rule.
            if(BaseApp.appInfo.showPrivacyConfirm()){
                listener?.onResult(false)
            }else{
                activity.finish()
            }
        }
        tvDisagree.setOnClickListener {
            dismiss()
            if(BaseApp.appInfo.showPrivacyConfirm()){
                listener?.onResult(false)
            }else{
                activity.finish()
            }
        }

        // privacy_content is formatted with the app name as its argument.
        findViewById<TextView>(R.id.tv_privacy_content).text =
            context.getString(R.string.privacy_content, BaseApp.appInfo.appName())
        val tvPrivacyHint: TextView = findViewById(R.id.tv_privacy_hint)
        // Without LinkMovementMethod the ClickableSpan clicks in the hint would not fire.
        tvPrivacyHint.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacyHint.text = initContentClick(context.getString(R.string.privacy_hint))
    }

    fun setListener(listener: MCallBackResult<Boolean>):PrivacyDialog {
        this.listener = listener
        return this
    }
}
