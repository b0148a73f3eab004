package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.LockV2Raw
import com.velvidex.base.library.net.base.INetCallback

class CheckLockV2Result(
    private val callback: INetCallback<LockV2Raw>?,
    private val dataResult: String
){

    /**
     * Gson throws JsonSyntaxException out of deliver when dataResult is malformed.
     */
    fun deliver() {
        callback?.onSuccess(Gson().fromJson(dataResult, LockV2Raw::class.java))
    }
}
