/*
 * Clips the image to a rounded rectangle on every draw. The path is rebuilt from the current size,
 * so it follows resizes, and save/restore limit the clip to this view's own drawing.
 */
package com.velvidex.base.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆角 ImageView：按 8dp 圆角裁剪绘制
 */
class RadiusImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val path = Path()
    /**
     * 8dp in pixels, read once at construction. At density 2.75 this is 22px.
     */
    private val radius = 8 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
