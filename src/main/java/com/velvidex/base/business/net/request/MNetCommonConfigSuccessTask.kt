package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.group.G7Config
import com.velvidex.base.library.net.base.INetCallback

class MNetCommonConfigSuccessTask(
    private val callback: INetCallback<G7Config?>?,
    private val dataResult: String
) {

    fun dispatch() {
        // dataResult must be JSON object text, or Gson throws JsonSyntaxException.
        callback?.onSuccess(Gson().fromJson(dataResult, G7Config::class.java))
    }
}
