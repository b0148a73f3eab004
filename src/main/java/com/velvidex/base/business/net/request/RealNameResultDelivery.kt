/*
 * Three helpers hand a result to an INetCallback, and each does nothing when the callback is null.
 * Two parse a JSON string into RealNameShowCheck with Gson: one delivers on the main dispatcher
 * and the other on the calling thread. The third reports a passed check by sending true.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deliverRealNameResultOnMain(
    callback: INetCallback<RealNameShowCheck>?,
    dataResult: String
) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(Gson().fromJson(dataResult, RealNameShowCheck::class.java))
    }
}

internal fun deliverRealNameResult(
    callback: INetCallback<RealNameShowCheck>?,
    dataResult: String?
) {
    // Gson returns null for a null input string, so a null dataResult reaches onSuccess as null.
    callback?.onSuccess(Gson().fromJson(dataResult, RealNameShowCheck::class.java))
}

internal fun <T> deliverRealNameCheckPassed(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}
