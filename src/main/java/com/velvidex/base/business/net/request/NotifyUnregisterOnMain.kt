package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通知调用者服务端返回数据
 */
internal suspend fun notifyUnregisterOnMain(callback: INetCallback<UnregisterResult>?, dataResult: String?) {
    // Switches to the main dispatcher, so callback runs on the main thread. A null callback skips
    // parsing.
    withContext(Dispatchers.Main) {
        callback?.onSuccess(Gson().fromJson(dataResult, UnregisterResult::class.java))
    }
}
