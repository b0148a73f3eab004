/*
 * Logs a failed request and records it through MStatNew.hitHttpParseError with its code and
 * message, then forwards both to onFailed when a callback exists.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

fun <T> lockV2Failed(code: Int, message: String, callback: INetCallback<T>?, url: String) {
    MLog.e("网络请求失败 errorCode=$code errorMsg=$message url=$url")
    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$message")
    callback?.onFailed(code, message)
}
