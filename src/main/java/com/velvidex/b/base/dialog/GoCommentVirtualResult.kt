/*
 * Result of the star-rating dialog: submitted flag and whole-star count.
 */
package com.velvidex.b.base.dialog

data class GoCommentVirtualResult(
    var ret : Boolean = false,
    var stars : Int = 0,
)
