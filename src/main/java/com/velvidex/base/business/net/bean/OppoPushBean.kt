/*
 * Holds push credentials whose fields all default to empty strings.
 */
package com.velvidex.base.business.net.bean

data class OppoPushBean(
    val product:String = "",
    val appKey: String = "",
    val appSecret: String = "",
    val masterSecret: String = ""
) {
    /**
     * True only when both appKey and appSecret hold non-whitespace text; product and masterSecret
     * are not checked.
     */
    fun isValid():Boolean{
        return !this.appKey.isBlank() && !this.appSecret.isBlank()
    }
}
