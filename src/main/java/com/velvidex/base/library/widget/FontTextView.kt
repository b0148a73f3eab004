/*
 * Draws text with an optional outline: when strokeEnabled is set, each draw paints the text twice,
 * first as a stroke in strokeColor at widthStroke, then as a fill in the view's own text colour.
 * The stroke attributes are read only once, at construction, and font padding is turned off.
 */
package com.velvidex.base.library.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.meltezo.base.sdk.R

class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    AppCompatTextView(context, attrs, defStyleAttr){


    private var strokeEnabled = false

    private var strokeColor = 0

    /**
     * Keeps the real text colour through the stroke pass so it can be restored for the fill pass.
     */
    private var mTextColor = 0

    //描边宽度
    private var widthStroke = 0f

    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)
        strokeEnabled = a.getBoolean(R.styleable.FontTextView_strokeEnabled, false)
        strokeColor = a.getColor(R.styleable.FontTextView_strokeTextColor, Color.WHITE)
        // getDimension returns pixels, and the default of 1f is one raw pixel rather than a dp
        // value.
        widthStroke = a.getDimension(R.styleable.FontTextView_strokeTextWidth, 1f)
        includeFontPadding = false
        a.recycle()
    }

    public override fun onDraw(canvas: Canvas) {
        if (strokeEnabled) {
            // Read on every draw, so a colour set with setTextColor after construction is what the
            // fill pass uses.
            mTextColor = currentTextColor
            paint.style = Paint.Style.STROKE
            //外轮廓和内文字连接处成为圆弧形
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeMiter = 10f
            //设置描边颜色
            setTextColor(strokeColor)
            //设置描边宽度
            paint.strokeWidth = widthStroke
            //绘制描边
            super.onDraw(canvas)
            paint.style = Paint.Style.FILL
            // Setting the width back to 0 keeps the fill pass from taking on the stroke width from
            // the first pass.
            paint.strokeWidth = 0f
            //设置填充色
            setTextColor(mTextColor)
            super.onDraw(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

}
