/*
 * Parses dataResult as a JSONObject and hands it to onSuccess, unchecked-cast to T; a null
 * callback skips parsing entirely.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

class PostSuccessNotify<T>(
    private val callback: INetCallback<T>?,
    private val dataResult: String
) {
    fun notifySuccess() {
        if (callback != null) {
            val result = JSONObject(dataResult)
            callback.onSuccess(result as T)
        }
    }
}
