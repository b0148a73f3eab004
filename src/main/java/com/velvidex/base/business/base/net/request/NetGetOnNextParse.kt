/*
 * Parses the payload text into a JSONObject on the main dispatcher and passes it to onSuccess,
 * skipping parsing when the callback is null.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun <T> onNextParse(callBack: INetCallback<T>?, string: String) {
    withContext(Dispatchers.Main) {
        if (callBack != null) {
            val json = JSONObject(string)
            callBack.onSuccess(json as T)
        }
    }
}
