/*
 * Holds an access key and an isRegistered flag, defaulting to empty and false.
 */
package com.velvidex.base.business.net.bean

data class BindWechat(
    var accessKey: String = "",
    var isRegistered: Boolean = false
)
