/*
 * Parses a JSON reply with Gson into UnregisterResult and hands it to the callback's onSuccess.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.library.net.base.INetCallback

/**
 * 通知调用者服务端返回数据
 */
internal suspend fun notifyUnregisterJsonResult(callback: INetCallback<UnregisterResult>?, dataResult: String?) {
    // Runs on the caller's coroutine context, and a null callback skips the parse.
    callback?.onSuccess(Gson().fromJson(dataResult, UnregisterResult::class.java))
}
