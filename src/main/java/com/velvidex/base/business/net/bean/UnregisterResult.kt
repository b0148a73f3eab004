/*
 * Carries an integer result code and a message; both fields have defaults.
 */
package com.velvidex.base.business.net.bean

data class UnregisterResult(
    var code: Int = 0,
    var message: String = "",
) {
}
