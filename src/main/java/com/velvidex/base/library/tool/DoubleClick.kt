/*
 * Filters rapid repeat clicks using shared timestamp state. doubleClick returns true when the call
 * falls within duration milliseconds of the last accepted click, which tells the caller to ignore
 * it.
 */
package com.velvidex.base.library.tool

object DoubleClick {
    private var lastClickTime: Long = 0
    private var continuousClickCount = 0

    fun doubleClick(duration: Long = 800): Boolean {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - lastClickTime
        if (diff < duration) {
            // On the fourth rejected click in a row, the counter resets and a "too frequent" toast
            // is shown.
            if (++continuousClickCount > 3) {
                continuousClickCount = 0
                MToast.show("点击太频繁，请稍后重试")
            }
            return true
        } else {
            continuousClickCount = 0
        }
        // Only accepted clicks move lastClickTime, so rejected clicks do not extend the window.
        // With 800 ms, clicks at 0, 500 and 900 ms are accepted, rejected and accepted.
        lastClickTime = currentTime
        return false
    }
}
