package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback


/**
 * dataResult must be JSON object text, or Gson throws JsonSyntaxException.
 */
internal fun reportLookVideoG5Success(callback: INetCallback<AdReward>?, dataResult: String) {
    callback?.onSuccess(Gson().fromJson(dataResult, AdReward::class.java))
}
