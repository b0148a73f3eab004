package com.velvidex.b.base.ad.base

/**
 * One styled segment. newline puts a line break before content.
 */
data class Tips(var content: String, var color: String, var newline: Boolean)
