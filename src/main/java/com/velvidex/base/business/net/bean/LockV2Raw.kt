package com.velvidex.base.business.net.bean

/**
 * Both fields default to empty strings, so an absent value reads as empty, never null.
 */
data class LockV2Raw(
    val sfReqFir:String = "",
    val sfReqSec:String = ""
)
