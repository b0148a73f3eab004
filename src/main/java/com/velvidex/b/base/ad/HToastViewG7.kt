/*
 * Shows centered long toasts with custom views. awardEarn fills fixed reward text by type, and
 * awardRichText renders an HTML string. Both scale their box to the screen width before passing
 * the view to showToast. showToast builds a platform Toast around the view and hands it to
 * ToastHandlerWrapper.hookToast before show. It catches any exception, so a failed toast only
 * prints a stack trace.
 */
package com.velvidex.b.base.ad

import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.velvidex.b.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.HSpannable

import date.ToastHandlerWrapper

object HToastViewG7 {
    fun awardEarn(type: Int) {
        val customView = LayoutInflater.from(BaseApp.instance)
            .inflate(R.layout.toast_earn3_g7, null, false)
        // The box size, padding and margins scale with the screen width over 360, while the text
        // sizes below stay at a fixed 32 sp.
        val ratio: Float = BaseApp.instance.resources.displayMetrics.widthPixels / 360f
        customView?.let { root ->
            val title = root.findViewById<TextView>(R.id.title)
            val subTitle = root.findViewById<TextView>(R.id.sub_title)
            val toastLayout = root.findViewById<LinearLayout>(R.id.radiusLinearLayout)
            toastLayout?.let {
                // These are minimums, so longer text can still grow the box past 280 by 193 scaled
                // units.
                toastLayout.minimumHeight = (193 * ratio).toInt()
                toastLayout.minimumWidth = (280 * ratio).toInt()
                val padding = (10 * ratio).toInt()
                toastLayout.setPadding(padding, padding, padding, padding)
            }

            title?.let {
                val layoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = (10 * ratio).toInt()
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            }
            subTitle?.let {
                val layoutParams = subTitle.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = (10 * ratio).toInt()
                layoutParams.bottomMargin = (10 * ratio).toInt()
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
            }

            // Any other type keeps the title and subtitle text from the layout.
            when (type) {
                1 -> {
                    title?.text = "看完视频"
                    val content = "领" + "大额红包"
                    subTitle?.text =
                        HSpannable.with(content)
                            .color(Color.parseColor("#EA0000"), 1, content.length)
                            .toSpannable()

                }
                2 -> {
                    title?.text = "看完视频"
                    subTitle?.text =
                        HSpannable.with("抽大奖").color(Color.parseColor("#FF2022"), 0, 3).toSpannable()
                }
            }

        }
        showToast(customView)
    }

    fun awardRichText(richText: String) {
        val customView = LayoutInflater.from(BaseApp.instance)
            .inflate(R.layout.toast_earn4_g7, null, false)
        val ratio: Float = BaseApp.instance.resources.displayMetrics.widthPixels / 360f
        customView?.let { root ->
            val textRichContent = root.findViewById<TextView>(R.id.tv_rich_text_content)
            val toastLayout = root.findViewById<LinearLayout>(R.id.radiusLinearLayout)
            toastLayout?.let {
                toastLayout.minimumHeight = (193 * ratio).toInt()
                toastLayout.minimumWidth = (280 * ratio).toInt()
                val padding = (10 * ratio).toInt()
                toastLayout.setPadding(padding, padding, padding, padding)
            }
            // FROM_HTML_MODE_LEGACY needs API 24 or newer. Tags in richText become spans in the
            // TextView.
            textRichContent.text = Html.fromHtml(richText, Html.FROM_HTML_MODE_LEGACY)
        }
        showToast(customView)
    }

    private fun showToast(view: View) {
        try {
            val toast = Toast(BaseApp.instance)
            toast.view = view
            toast.duration = Toast.LENGTH_LONG
            toast.setGravity(Gravity.CENTER, 0, 0)
            ToastHandlerWrapper.hookToast(toast)
            toast.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
