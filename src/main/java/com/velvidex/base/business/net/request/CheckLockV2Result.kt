package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.LockV2Raw
import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

class CheckLockV2Result(
    private val callback: INetCallback<LockV2Raw>?,
    private val dataResult: String
){

    /**
     * JSONObject throws JSONException out of deliver when dataResult is malformed.
     */
    fun deliver() {
        callback?.onSuccess(JSONObject(dataResult) as LockV2Raw)
    }
}
