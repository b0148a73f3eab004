/*
 * Reports a failed request in three ways: an error log line, a parse-error stat keyed by url, and
 * onFailed with the same code and message.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

internal fun reportError(
    errorCode: Int,
    errorMsg: String,
    callback: INetCallback<Any?>?,
    url: String
) {
    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
    callback?.onFailed(errorCode, errorMsg)
}
