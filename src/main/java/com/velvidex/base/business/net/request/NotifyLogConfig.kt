package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * `dataResult` must be JSON object text. Otherwise Gson throws `JsonSyntaxException` on `Main`,
 * inside the caller's coroutine.
 */
suspend fun notifyLogConfig(callBack: INetCallback<DoubleLogConfig?>?, dataResult: String) {
    // 切换成主线程
    withContext(Dispatchers.Main) {
        callBack?.onSuccess(Gson().fromJson(dataResult, DoubleLogConfig::class.java))
    }
}
