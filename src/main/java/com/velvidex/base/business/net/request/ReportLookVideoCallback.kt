/*
 * Adapts an untyped network callback to a Boolean one for the /ad/lookVideo request, reporting
 * each outcome with its start time to MStatNew first.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class ReportLookVideoCallback(private val requestStartTime: Long, private val callback: MCallbackNet<Boolean>) : INetCallback<Any> {

    override fun onSuccess(data: Any?) {
        MStatNew.hitHttpRequest("/ad/lookVideo", true, requestStartTime)
        // The response payload is dropped; success always arrives as true.
        callback.onSuccess(true)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/ad/lookVideo", false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
