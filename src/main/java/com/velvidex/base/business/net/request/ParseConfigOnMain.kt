/*
 * Parses the string into a `JSONObject` and delivers it to the callback on the main dispatcher.
 * Invalid JSON throws `JSONException` to the caller before the callback is reached.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G10Config
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun <T> parseConfigOnMain(callback: INetCallback<T>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult) as T)
    }
}
