/*
 * Mutable holder for a name, click and scroll counts and timings, each defaulting to zero or
 * empty.
 */
package com.velvidex.base.business.base

data class TouchBean(
    var actName: String = "",
    var clickCount: Int = 0,
    var totalScrollTime: Long = 0L,
    var scrollCount: Int = 0,
    var openTime: Long = 0L,
    var closeTime: Long = 0L,
    var stayTime: Long = 0L,
    var totalStayTime: Long = 0L
)
