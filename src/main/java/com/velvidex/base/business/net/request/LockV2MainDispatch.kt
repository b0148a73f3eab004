/*
 * Parses the payload into a JSONObject on Dispatchers.Main and passes it to onSuccess; a malformed
 * payload makes the JSONObject constructor throw JSONException before any callback runs.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun <T> lockV2MainDispatch(callback: INetCallback<T>?, dataResult: String?) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult) as T)
    }
}
