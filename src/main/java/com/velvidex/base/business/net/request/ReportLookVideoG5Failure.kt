/*
 * Reports a failed request by logging the error code, message and URL and recording them as an
 * HTTP parse error. It then calls onFailed on the callbacks when they are non-null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

internal fun <T> reportLookVideoG5Failure(
    errorCode: Int,
    errorMsg: String,
    callbacks: INetCallback<T>?,
    urlInfo: String,
) {
    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$urlInfo")
    MStatNew.hitHttpParseError(urlInfo, "onError errorCode=$errorCode errorMsg=$errorMsg")
    callbacks?.onFailed(errorCode, errorMsg)
}
