package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G7Config
import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

class MNetCommonConfigSuccessTask(
    private val callback: INetCallback<G7Config?>?,
    private val dataResult: String
) {

    fun dispatch() {
        // dataResult must be JSON object text, or the JSONObject constructor throws JSONException.
        callback?.onSuccess(JSONObject(dataResult) as G7Config?)
    }
}
