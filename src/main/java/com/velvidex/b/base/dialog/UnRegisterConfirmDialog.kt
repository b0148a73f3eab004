/*
 * Shows a full-screen confirmation dialog for account unregistration that the back key cannot
 * cancel. Its body is one fixed string styled with spans. onCreate sizes the window and wires two
 * handlers: the back icon only dismisses, and the confirm button dismisses and then reports true
 * to the listener given through setListener. Spans are placed by finding marker substrings with
 * indexOf. Two section titles are enlarged, three "lineN" markers are drawn as a divider image,
 * and three other markers are drawn as a small icon.
 */
package com.velvidex.b.base.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.meltezo.base.sdk.util.Ui
import com.velvidex.b.base.R
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.HSpannable

class UnRegisterConfirmDialog(private val context: Activity) : Dialog(context){

    /**
     * Stays null until setListener is called, and in that case a confirm tap only dismisses.
     */
    private var listener: MCallBackResult<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unregister_confirm_dialog)
        // Back presses and outside taps do nothing, so the dialog closes only through the two
        // click handlers below.
        setCancelable(false)
        val window = window
        if (null != window) {
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = attributes
            window.setGravity(Gravity.CENTER)
        }
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_bt).setOnClickListener {
            // Dismiss runs before the callback, so the dialog is already closing when the listener
            // reacts.
            dismiss()
            listener?.onResult(true)
        }
        val line1Color = "#575757"
        val checkString = "账号处于安全状态"
        val lineContent = "您提交的注销申请生效之前，我们团队将进行一下验证保证您的账号，财产安全：\n\nheihei $checkString\nline1\n在最近一个月内，您的设备没有进行频繁切换账号等敏感操作，您的账号没有被盗，被封的风险。\n\nhaha 账号停用line2\n在您申请注销账户后，我们团队将于15天内处理您的注销需求，注销完成后您的账户将永久停用，账户对应设备将无法再次注册使用app。\n\nwawa 数据清空line3\n在注销完成后，您账号内所有相关数据将永久删除清空，无法再找回恢复，请您审慎操作。"
        val start1 = lineContent.indexOf(checkString)
        val checkString2 = "账号停用"
        // Each title is 4 characters, so start + 4 covers exactly the title. If lineContent were
        // edited so that a marker disappeared, indexOf would return -1 and setting the span would
        // throw.
        val start2 = lineContent.indexOf(checkString2)
        val checkString3 = "数据清空"
        val start3 = lineContent.indexOf(checkString3)
        Color.parseColor(line1Color)
        // Enlarge the two section titles
        val spData: SpannableString = HSpannable.with(lineContent)
            .size(16, start2, start2 + 4)
            .size(16, start3, start3 + 4)
            .toSpannable()
        // Replace the "lineN" placeholders with divider images
        val lineStart1 = lineContent.indexOf("line1")
        val lineStart2 = lineContent.indexOf("line2")
        val lineStart3 = lineContent.indexOf("line3")
        // 5 is the length of "line1" (and of "line2" and "line3"), so the image span replaces the
        // whole marker text.
        val lineEnd1 = lineStart1 + 5
        val lineEnd2 = lineStart2 + 5
        val lineEnd3 = lineStart3 + 5
        // If the drawable is missing, no dividers are set and the raw "lineN" text stays visible.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_zhuxiao_line)
        if (drawable != null) {
            // An ImageSpan takes its size from the drawable bounds, here 319dp by 1dp converted to
            // pixels.
            drawable.setBounds(
                0,
                0,
                Ui.dp2px(319),
                Ui.dp2px(1)
            )
            // Separate span objects are needed because setting the same span object again moves it
            // instead of adding a second copy.
            val span = CenteredImageSpan(drawable)
            val span1 = CenteredImageSpan(drawable)
            val span2 = CenteredImageSpan(drawable)
            spData.setSpan(span, lineStart1, lineEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spData.setSpan(span1, lineStart2, lineEnd2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spData.setSpan(span2, lineStart3, lineEnd3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        //小图标特殊处理下
        val drawable1 = ContextCompat.getDrawable(context, R.drawable.ic_zx_icon)
        if (drawable1 != null) {
            // These bounds are raw pixels, not converted with dp2px as the divider is.
            drawable1.setBounds(
                0,
                0,
                24,
                24
            )
            val span = CenteredImageSpan(drawable1)
            val span1 = CenteredImageSpan(drawable1)
            val span2 = CenteredImageSpan(drawable1)
            val checkString4 = "heihei"
            // indexOf finds the first match, which is "heihei" at the start of the first section.
            val start4 = lineContent.indexOf(checkString4)
            spData.setSpan(
                span, start4,
                start4 + checkString4.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val checkString5 = "haha"
            val start5 = lineContent.indexOf(checkString5)
            spData.setSpan(
                span1, start5,
                start5 + checkString5.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val checkString6 = "wawa"
            val start6 = lineContent.indexOf(checkString6)
            spData.setSpan(
                span2, start6,
                start6 + checkString6.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        findViewById<TextView>(R.id.tv_content).text = spData
    }

    /**
     * Returns this so calls can be chained, for example
     * UnRegisterConfirmDialog(activity).setListener(cb).show().
     */
    public fun setListener(listener: MCallBackResult<Boolean>): UnRegisterConfirmDialog {
        this.listener = listener
        return this
    }
}
