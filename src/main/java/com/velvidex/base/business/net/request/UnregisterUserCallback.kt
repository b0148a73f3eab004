/*
 * Records the outcome of the cancel-user request in stats, under its fixed path and the start time
 * given at construction, and only then passes the same result or error on to the wrapped
 * MCallbackNet.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 注销用户回调，附带请求统计
 */
class UnregisterUserCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<UnregisterResult>
) : INetCallback<UnregisterResult> {
    override fun onSuccess(result: UnregisterResult) {
        MStatNew.hitHttpRequest("/bp/user/cancelUser", true, requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // The detail text puts the code before the message, so code 401 with "expired" is recorded
        // as "401 expired".
        MStatNew.hitHttpRequest("/bp/user/cancelUser", false, requestStartTime, "${code} $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
