/*
 * Draws a drawable inside a line of text so that it sits vertically centred against the
 * surrounding glyphs. getSize reserves the drawable's width plus a gap and rewrites the line's
 * font metrics around the drawable's height. draw then shifts the drawable down inside whatever
 * line box the layout hands it.
 */
package com.velvidex.b.base.dialog

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 将图片与文字垂直居中对齐的绘制Span
 */
class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    private var circleRect: Rect? = null

    private val facePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        facePaint.color = Color.WHITE
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        // Centres the bounds height in the line box, e.g. top 0, bottom 60, bounds.bottom 40 gives
        // an offset of 10.
        val transY = (bottom - top - drawable.bounds.bottom)/2 + top
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)

        canvas.restore()

    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val d: Drawable = drawable
        val rect: Rect = d.bounds
        circleRect = Rect(rect)
        if (fm != null) {
            val fmPaint: Paint.FontMetricsInt = paint.fontMetricsInt
            val fontHeight: Int = fmPaint.bottom - fmPaint.top
            val drHeight: Int = rect.bottom - rect.top
            val top = drHeight / 2 - fontHeight / 4
            val bottom: Int = drHeight / 2 + fontHeight / 4
            // Metrics are centred on half the drawable height, e.g. height 40 and font height 20
            // give ascent -25 and descent 15.
            fm.ascent = -bottom
            fm.top = fm.ascent
            fm.bottom = top
            fm.descent = top
        }
        // Width is the drawable's right edge plus a 5-pixel gap before the next character.
        return rect.right + 5
    }
}
