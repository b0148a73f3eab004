/*
 * Wraps one SpannableString made from the text, with null becoming empty. color and size add spans
 * to it and return the same builder for chaining, and toSpannable returns that same object rather
 * than a copy.
 */
package com.velvidex.base.library.tool

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/**
 * 富文本：对 [start, end) 区间着色、设字号（sp），toSpannable 取结果
 */
class HSpannable private constructor(text: CharSequence?) {

    private val spannable = SpannableString(text ?: "")

    fun color(color: Int, start: Int, end: Int): HSpannable {
        // Exclusive flags keep the span from growing over text inserted at either edge. A range
        // outside the text makes setSpan throw.
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun size(sp: Int, start: Int, end: Int): HSpannable {
        // The true flag reads sp as density-independent, so 14 means 14sp.
        spannable.setSpan(AbsoluteSizeSpan(sp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun toSpannable(): SpannableString = spannable

    companion object {
        @JvmStatic
        fun with(text: CharSequence?): HSpannable = HSpannable(text)
    }
}
