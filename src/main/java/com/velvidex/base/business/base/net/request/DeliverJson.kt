/*
 * Parses the response into a JSONObject on the main thread and passes it to a non-null callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun <T> deliverJson(callBack: INetCallback<T>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        if (callBack != null) {
            // A malformed string throws JSONException here.
            val jsonResult = JSONObject(dataResult)
            callBack.onSuccess(jsonResult as T)
        }
    }
}
