/*
 * Converts a G7Config response into a CommonConfig for the callback, recording each "/app/common"
 * outcome with the request start time before forwarding success or failure.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.bean.group.G7Config
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class CommonConfigG7Callback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<CommonConfig>
) : INetCallback<G7Config> {
    override fun onSuccess(result: G7Config) {
        MStatNew.hitHttpRequest("/app/common", true, requestStartTime)
        callback.onSuccess(result.convert2CommonConfig())
    }

    override fun onFailed(code: Int, errorInfo: String) {
        // Code and errorInfo reach the callback unchanged; only the stat detail joins them, e.g.
        // "404 Not Found".
        MStatNew.hitHttpRequest("/app/common", false, requestStartTime, "$code $errorInfo")
        callback.onFailed(code, errorInfo)
    }
}
