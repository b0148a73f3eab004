/*
 * Wraps response text in a JSONObject and hands it to the optional callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

fun <T> netPostOnNextSuccess(callBack: INetCallback<T>?, data: String) {
    callBack?.onSuccess(JSONObject(data) as T)
}
