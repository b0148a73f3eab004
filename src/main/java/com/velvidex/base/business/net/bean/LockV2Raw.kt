/*
 * Gson maps the JSON keys sf_req_fir and sf_req_sec onto these two strings, which default to
 * empty.
 */
package com.velvidex.base.business.net.bean

import com.google.gson.annotations.SerializedName

data class LockV2Raw(
    @SerializedName("sf_req_fir")
    val sfReqFir:String = "",
    @SerializedName("sf_req_sec")
    val sfReqSec:String = ""
)
