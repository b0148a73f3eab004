/*
 * On the main thread, parses the string into a JSONObject and passes it, cast to T, to the
 * callback; invalid JSON throws JSONException to the caller.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G5Config
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun <T> CommonConfigObserver.notifySuccess(callback: INetCallback<T>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        callback?.onSuccess(JSONObject(dataResult) as T) // 切到主线程处理
    }
}
