package com.velvidex.b.base.ad

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velvidex.b.base.R
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.business.base.BaseApp

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shows reward toasts from inflated layouts through the project's Toast.showLong. awardEarn picks
 * a layout by type. Type 3 goes to show, which sizes a layout to the screen width and writes the
 * money amount converted by redbag2Money.
 */
object HToastViewG10 {
    fun awardEarn(type: Int, money: Int) {
        // Types other than 1, 2 and 3 show nothing, and money is read only for type 3.
        when (type) {
            1 -> {
                val customView = LayoutInflater.from(BaseApp.instance)
                    .inflate(R.layout.toast_earn1, null, false)
                Toast.showLong(customView)
            }
            2 -> {
                val customView = LayoutInflater.from(BaseApp.instance)
                    .inflate(R.layout.toast_earn2, null, false)
                Toast.showLong(customView)
            }
            3 -> {
                show(money)
            }
        }
    }

    /**
     * Divides by 10000 and truncates to scale digits, never rounding up. For example, 12345 with
     * scale 2 becomes 1.2345, then 1.23. Dividing by 10000 always gives a finite decimal, so
     * divide needs no rounding mode.
     */
    fun redbag2Money(redbag: Long, scale: Int): String {
        return BigDecimal(redbag)
            .divide(BigDecimal(10000))
            .setScale(scale, RoundingMode.DOWN)
            .toString()
    }

    private fun show(money: Int) {
        val customView = LayoutInflater.from(BaseApp.instance)
            .inflate(R.layout.toast_earn, null, false)
        // Sizes are written for a 360-unit-wide design and multiplied by this ratio. On a 1080 px
        // wide screen the ratio is 3, so the box becomes 771 by 462 px.
        val ratio: Float = BaseApp.instance.resources.displayMetrics.widthPixels / 360f
        customView?.let { root ->
            val tips = root.findViewById<TextView>(R.id.tips)
            val title = root.findViewById<TextView>(R.id.title)
            val subTitle = root.findViewById<TextView>(R.id.sub_title)
            val toastLayout = root.findViewById<LinearLayout>(R.id.radiusLinearLayout)
            toastLayout?.let {
                // The cast requires the box's parent in toast_earn to be a ConstraintLayout.
                val layoutParams = toastLayout.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = (154 * ratio).toInt()
                layoutParams.width = (257 * ratio).toInt()
            }
            tips?.let {
                val layoutParams = tips.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = (29 * ratio).toInt()
                // textSize takes sp, so dividing the wanted pixel size by scaledDensity makes the
                // text 24 times the ratio in pixels, which is 72 px at ratio 3.
                tips.textSize =
                    24 * ratio / BaseApp.instance.resources.displayMetrics.scaledDensity
            }
            title?.let {
                val layoutParams = title.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = (12 * ratio).toInt()
                title.textSize =
                    24 * ratio / BaseApp.instance.resources.displayMetrics.scaledDensity
            }
            subTitle?.let {
                val layoutParams = subTitle.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = (12 * ratio).toInt()
                subTitle.textSize =
                    24 * ratio / BaseApp.instance.resources.displayMetrics.scaledDensity
            }

            subTitle?.text = redbag2Money(money.toLong(), 2) + "元"

        }
        Toast.showLong(customView)
    }

    fun showCustomToast(content: String) {
        val customView = LayoutInflater.from(BaseApp.instance)
            .inflate(R.layout.toast_earn3_g10, null, false)
        customView.findViewById<TextView>(R.id.sub_title).text = content
        Toast.showLong(customView)
    }
}
