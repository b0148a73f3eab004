/*
 * Parses the string into a JSONObject on the main dispatcher, so onSuccess runs on the main
 * thread; malformed JSON throws JSONException.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal suspend fun postToMain(
    callback: INetCallback<Any?>?,
    dataResult: String
) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult))
    }
}
