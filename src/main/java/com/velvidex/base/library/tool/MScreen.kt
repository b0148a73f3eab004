/*
 * Converts dp to pixels using the application's display density, and reads the screen size through
 * WindowManager. Each size method uses the current window metrics on API 30 and later, and the
 * default display's real size on older versions. The two sources are different, so results may
 * differ across versions.
 */
package com.velvidex.base.library.tool

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.velvidex.base.business.base.BaseApp

object MScreen {

    /**
     * The Float overload keeps the fraction: 1.5 dp at density 2.75 gives 4.125.
     */
    fun dp2px(dpVal: Float): Float {
        return dpVal * BaseApp.instance.resources.displayMetrics.density
    }

    /**
     * Convert Dp to Pixel
     */
    fun dp2px(dpVal: Int): Int {
        // The Int overload truncates toward zero: 3 dp at density 2.75 is 8.25, returned as 8.
        return (dpVal * BaseApp.instance.resources.displayMetrics.density).toInt()
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(): Int {
        val wm = BaseApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val currentWindowMetrics = wm.currentWindowMetrics
            currentWindowMetrics.bounds.width()
        } else {
            val defaultDisplay = wm.defaultDisplay
            val outPoint = Point()
            defaultDisplay.getRealSize(outPoint)
            outPoint.x
        }
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        val wm = BaseApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val currentWindowMetrics = wm.currentWindowMetrics
            currentWindowMetrics.bounds.height()
        } else {
            val defaultDisplay = wm.defaultDisplay
            val outPoint = Point()
            defaultDisplay.getRealSize(outPoint)
            outPoint.y
        }
    }

    /**
     * Returns "width*height", for example "1080*2400", using the same version split as the two
     * methods above.
     */
    fun getScreenSize(): String {
        val wm = BaseApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val currentWindowMetrics = wm.currentWindowMetrics
            "${currentWindowMetrics.bounds.width()}*${currentWindowMetrics.bounds.height()}"
        } else {
            val defaultDisplay = wm.defaultDisplay
            val outPoint = Point()
            defaultDisplay.getRealSize(outPoint)
            "${outPoint.x}*${outPoint.y}"
        }
    }
}
