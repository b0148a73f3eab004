/*
 * Holds one nullable access key with no default, so callers must pass it, even null.
 */
package com.velvidex.base.business.net.bean

data class UserRegister(
    var accessKey: String?
) {
}
