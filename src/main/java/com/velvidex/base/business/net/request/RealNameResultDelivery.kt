package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Must be called from a coroutine; the callback runs on Main. With a null callback, dataResult is
 * never parsed.
 */
internal suspend fun deliverRealNameResultOnMain(
    callback: INetCallback<RealNameShowCheck>?,
    dataResult: String
) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult) as RealNameShowCheck)
    }
}

/**
 * No thread switch: the callback runs on the caller's thread.
 */
internal fun deliverRealNameResult(
    callback: INetCallback<RealNameShowCheck>?,
    dataResult: String?
) {
    callback?.onSuccess(dataResult as RealNameShowCheck)
}

internal fun deliverRealNameCheckPassed(callback: INetCallback<RealNameShowCheck>?) {
    callback?.onSuccess(true as RealNameShowCheck)
}
