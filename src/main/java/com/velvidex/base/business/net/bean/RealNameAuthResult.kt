/*
 * Holds a mutable result whose defaults mean an unsuccessful outcome with an empty message.
 */
package com.velvidex.base.business.net.bean

data class RealNameAuthResult(
    var success: Boolean = false,
    var message: String = ""
)
