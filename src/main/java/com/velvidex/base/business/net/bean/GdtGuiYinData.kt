/*
 * Carries an integer dsp and a retry value that defaults to -1.
 */
package com.velvidex.base.business.net.bean

data class GdtGuiYinData(
    var dsp: Int = 0,
    var retry: Int = -1
)
