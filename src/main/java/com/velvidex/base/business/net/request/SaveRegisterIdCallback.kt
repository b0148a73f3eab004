/*
 * Adapts a network result callback to an MCallbackNet<Boolean>: each outcome is first recorded as
 * an HTTP stat for the push register-id path, using the request start time, then forwarded, with
 * any success result replaced by true.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class SaveRegisterIdCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<Boolean>,
) : INetCallback<Any> {

    override fun onFailed(errorCode: Int, errorInfo: String) {
        MStatNew.hitHttpRequest(
            "/push/message/saveRegisterId",
            false,
            requestStartTime,
            "$errorCode $errorInfo"
        )
        callback.onFailed(errorCode, errorInfo)
    }

    override fun onSuccess(result: Any?) {
        MStatNew.hitHttpRequest(
            "/push/message/saveRegisterId",
            true,
            requestStartTime
        )
        callback.onSuccess(true)
    }
}
