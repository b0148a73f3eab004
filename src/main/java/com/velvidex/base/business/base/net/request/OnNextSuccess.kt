/*
 * Parses the response string into a JSONObject and passes it, unchecked-cast to T, to onSuccess.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

fun <T> onNextSuccess(callback: INetCallback<T>?, dataResult: String) {
    callback?.onSuccess(JSONObject(dataResult) as T)
}
