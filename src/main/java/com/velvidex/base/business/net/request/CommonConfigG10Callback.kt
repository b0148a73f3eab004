/*
 * Turns a G10Config response into a CommonConfig for the waiting callback, first recording the
 * "/app/common" request outcome with its start time, then forwarding success or failure.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.bean.group.G10Config
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class CommonConfigG10Callback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<CommonConfig>
) : INetCallback<G10Config> {
    override fun onSuccess(result: G10Config) {
        MStatNew.hitHttpRequest("/app/common", true, requestStartTime)
        callback.onSuccess(result.convert2CommonConfig())
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // The stat detail joins code and text with a space, e.g. 500 and "timeout" give "500
        // timeout".
        MStatNew.hitHttpRequest("/app/common", false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
