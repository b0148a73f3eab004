/*
 * Adapts an INetCallback<Any> to an MCallbackNet<Boolean>, recording a timed stat for the push
 * register request before forwarding each outcome.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class SaveVivoRegIdCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<Boolean>,
) : INetCallback<Any> {
    /**
     * The failure stat joins errorCode and errorInfo with a space, and both values are then
     * forwarded unchanged.
     */
    override fun onFailed(errorCode: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/push/message/vivo/register", false, requestStartTime, "$errorCode $errorInfo")
        callback.onFailed(errorCode, errorInfo)
    }

    /**
     * Any result counts as success, so the caller only ever gets true.
     */
    override fun onSuccess(result: Any) {
        MStatNew.hitHttpRequest("/push/message/vivo/register", true, requestStartTime)
        callback.onSuccess(true)
    }
}
