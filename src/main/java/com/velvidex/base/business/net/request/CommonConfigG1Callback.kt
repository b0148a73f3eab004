/*
 * Adapts a G1Config response to a CommonConfig listener: each result is first recorded under
 * "/app/common" with its outcome and requestStartTime, then passed on, a success after
 * convert2CommonConfig and a failure with its code and text unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class CommonConfigG1Callback(
        private val requestStartTime: Long,
        private val callback: MCallbackNet<CommonConfig>
) : INetCallback<G1Config> {

    override fun onSuccess(result: G1Config) {
        MStatNew.hitHttpRequest("/app/common", true, requestStartTime)
        callback.onSuccess(result.convert2CommonConfig())
    }

    override fun onFailed(errCode: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/app/common", false, requestStartTime, "$errCode $errorInfo")
        callback.onFailed(errCode, errorInfo)
    }
}
