/*
 * Builds colored text in steps. append adds a segment, setForegroundColor colors only the newest
 * segment, and create puts the result on the TextView. Calls must run in that order for a color to
 * hit the intended segment.
 */
package com.velvidex.b.base.tool

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * 分段着色文字：append 追加一段，setForegroundColor 作用于最后追加的一段，create 设到 TextView
 */
class SpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    /**
     * This holds the start offset of the most recent append.
     */
    private var lastStart = 0

    fun append(text: CharSequence): SpanUtils {
        // After appending "ab" and then "cd", lastStart is 2.
        lastStart = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        // In the "ab" + "cd" case, the color spans offsets 2 to 4, so it covers "cd" only.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncolored.
        builder.setSpan(ForegroundColorSpan(color), lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        // The builder itself is set as the text and also returned to the caller.
        textView.text = builder
        return builder
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }
}
