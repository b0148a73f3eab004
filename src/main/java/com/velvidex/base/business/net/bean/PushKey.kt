/*
 * Holds a mutable set of push credentials plus a type label, with every field defaulting to an
 * empty string.
 */
package com.velvidex.base.business.net.bean

data class PushKey(
    var appKey: String = "",
    var appSecret: String = "",
    var masterSecret: String = "",
    var product: String = "",
    var type: String = ""
)
