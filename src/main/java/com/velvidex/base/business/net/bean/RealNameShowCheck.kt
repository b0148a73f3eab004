/*
 * Real-name check flags, all false by default; adultSymbol alone is nullable and starts null.
 */
package com.velvidex.base.business.net.bean

data class RealNameShowCheck(
    var isShow: Boolean = false,
    var isReal: Boolean = false,
    var adultSymbol: Boolean? = null,
    var isChannelMatch: Boolean = false,
    var certificated: Boolean = false

) {
}
