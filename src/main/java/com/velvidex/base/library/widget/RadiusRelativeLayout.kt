/*
 * Clips the children to a rounded rectangle in dispatchDraw, which runs after the layout's own
 * background is drawn, so the background is not rounded. The path is rebuilt on each draw from the
 * current size.
 */
package com.velvidex.base.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 圆角 RelativeLayout：子 View 按 8dp 圆角裁剪
 */
class RadiusRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val path = Path()
    /**
     * 8dp converted to pixels once. At density 3 it is 24px.
     */
    private val radius = 8 * resources.displayMetrics.density

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
