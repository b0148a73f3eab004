/*
 * Logs a failed request with its error code, message and url, records it as an HTTP parse-error
 * stat, then passes the code and message to onFailed.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

internal fun <T> VivoRegIdFailure(errorCode: Int, errorMsg: String?, callback: INetCallback<T>?, url: String) {
    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
    callback?.onFailed(errorCode, errorMsg)
}
