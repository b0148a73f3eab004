/*
 * Helpers that pass a success value to an optional INetCallback by an unchecked cast to T, and do
 * nothing when the callback is null; only notifyJsonOnMain parses JSON and switches to the Main
 * dispatcher, while the others call on the current thread.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun <T> notifyJsonOnMain(callback: INetCallback<T>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        // If the string is not valid JSON, the JSONObject constructor throws JSONException out of
        // this suspend call.
        callback?.onSuccess(JSONObject(dataResult) as T)
    }
}

/** 字符串成功回调。 */
internal fun <T> notifyStringSuccess(callback: INetCallback<T>?, dataResult: String) {
    callback?.onSuccess(dataResult as T)
}

internal fun <T> notifyBooleanSuccess(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}

internal fun <T> notifyStringSuccessAgain(callback: INetCallback<T>?, dataResult: String) {
    callback?.onSuccess(dataResult as T)
}

internal fun <T> notifyAnyResult(callback: INetCallback<T>?, result: Any?) {
    callback?.onSuccess(result as T)
}
