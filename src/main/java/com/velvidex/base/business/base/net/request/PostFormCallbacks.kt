package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The JSONObject is built on the main dispatcher, so malformed text throws JSONException there. A
 * null callback skips parsing entirely.
 */
internal suspend fun notifyJsonOnMain(callback: INetCallback?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult))
    }
}

/** 字符串成功回调。 */
internal fun notifyStringSuccess(callback: INetCallback?, dataResult: String) {
    callback?.onSuccess(dataResult)
}

/**
 * Reports success with no body; callers only receive true.
 */
internal fun notifyBooleanSuccess(callback: INetCallback?) {
    callback?.onSuccess(true)
}

internal fun notifyStringSuccessAgain(callback: INetCallback?, dataResult: String) {
    callback?.onSuccess(dataResult)
}

internal fun notifyAnyResult(callback: INetCallback?, result: Any?) {
    callback?.onSuccess(result)
}
