/*
 * Carries two boolean flags, plfg and fake, both false by default.
 */
package com.velvidex.base.business.net.bean

data class GoCommentResult(
    var plfg: Boolean = false,
    var fake: Boolean = false,
)
