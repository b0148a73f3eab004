package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

internal fun notifyGdtChannelError(
    code: Int,
    message: String?,
    callback: INetCallback<Any?>?,
    url: String
) {
    // A null message is treated as empty, so the error is still logged, recorded and
    // reported.
    val errorMsg = message.orEmpty()
    MLog.e("网络请求失败 errorCode=$code errorMsg=$errorMsg url=$url")
    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$errorMsg")
    callback?.onFailed(code, errorMsg)
}
