/*
 * Parses the data string into a JSONObject and hands it to an optional callback's onSuccess on the
 * main dispatcher.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun <T> VivoRegIdDataSuccess(callback: INetCallback<T>?, dataResult: String) {
    withContext(Dispatchers.Main) { callback?.onSuccess(JSONObject(dataResult) as T) }
}
