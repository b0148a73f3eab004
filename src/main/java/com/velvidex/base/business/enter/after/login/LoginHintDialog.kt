/*
 * A dialog that asks the user to accept the user agreement and privacy policy before logging in.
 * onCreate sizes the window to full width, centres it and wires the two buttons; each button
 * dismisses the dialog and reports true or false to the listener. The two bracketed titles inside
 * the login_privacy string become tappable links that open BrowserActivity. setListener returns
 * the dialog so it can be chained before show().
 */
package com.velvidex.base.business.enter.after.login

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.velvidex.base.R
import com.velvidex.base.business.browser.BrowserActivity
import com.velvidex.base.business.url.MUrlGet
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.log.MLog

class LoginHintDialog(private val activity: Activity) : Dialog(activity) {
    /**
     * While this is null, the buttons only dismiss the dialog.
     */
    private var listener: MCallBackResult<Boolean>? = null
    private val tag = LoginHintDialog::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login_hint_dialog)
        // setCancelable(false) also blocks the back key, so only the two buttons can close the
        // dialog.
        setCancelable(false) //点击外部不可取消
        val window: Window? = window
        window?.apply {
            // 设置窗口尺寸
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The changed params take effect only once they are written back to attributes.
            attributes = params

            // 设置窗口居中
            setGravity(Gravity.CENTER)

            // 设置窗体颜色为透明色
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        val agree = findViewById<TextView>(R.id.tv_agree)
        val disAgree = findViewById<Button>(R.id.tv_disagree)
        // The dialog is dismissed before the callback runs. LoginActivity then ticks its checkbox
        // and logs in on true.
        agree.setOnClickListener {
            dismiss()
            listener?.onResult(true)
        }

        disAgree.setOnClickListener {
            dismiss()
            listener?.onResult(false)
        }

        val content = findViewById<TextView>(R.id.tv_login_privacy_content)
        // Without LinkMovementMethod the ClickableSpans set below would not receive taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        val hintStr = context.getString(R.string.login_privacy)
        content.text = initContentClick(hintStr)
    }

    fun setListener(listener: MCallBackResult<Boolean>): LoginHintDialog {
        this.listener = listener
        return this
    }

    /**
     * The string must contain both bracketed titles, since setSpan rejects the -1 start that
     * indexOf returns for a missing one. In 请阅读《用户协议》和《隐私政策》 the agreement span covers 3 to 9 and
     * the privacy span 10 to 16.
     */
    private fun initContentClick(hintStr: String): SpannableString {
        //设置用户协议点击跳转
        val startIndex = hintStr.indexOf("《用户协议》")
        val endIndex = startIndex + "《用户协议》".length
        val span2 = SpannableString(hintStr).apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!DoubleClick.doubleClick()) {
                        MLog.d(tag, "点击用户协议: ${MUrlGet.userAgreementUrl()}")
                        BrowserActivity.start(activity, MUrlGet.userAgreementUrl())
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Replaces the default link look with red, faux-bold, non-underlined text; the
                    // privacy span below uses the same style.
                    ds.color = context.getColor(R.color.color_EE1212) //设置文字颜色
                    ds.isFakeBoldText = true  //设置加粗
                    ds.isUnderlineText = false
                }

            }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        //设置隐私政策点击跳转
        val privacy = "《隐私政策》"
        val startIndex2 = hintStr.indexOf(privacy)
        val endIndex2 = startIndex2 + privacy.length
        // Added to the same SpannableString, so the returned text carries both links.
        span2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!DoubleClick.doubleClick()) {
                    MLog.d(tag, "点击隐私政策: ${MUrlGet.userPrivacyUrl()}")
                    BrowserActivity.start(activity, MUrlGet.userPrivacyUrl())
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(R.color.color_EE1212) //设置文字颜色
                ds.isFakeBoldText = true  //设置加粗
                ds.isUnderlineText = false
            }

        }, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return span2
    }

}
