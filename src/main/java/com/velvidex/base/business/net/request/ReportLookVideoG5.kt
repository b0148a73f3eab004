package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback

import org.json.JSONObject

/**
 * dataResult must be JSON object text, or JSONObject throws JSONException.
 */
internal fun reportLookVideoG5Success(callback: INetCallback<AdReward>?, dataResult: String) {
    callback?.onSuccess(JSONObject(dataResult) as AdReward)
}
