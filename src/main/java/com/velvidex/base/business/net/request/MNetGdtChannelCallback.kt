/*
 * Wraps a caller's MCallbackNet so that each success or failure of the
 * dispense/tencent/sdk/channel request is first recorded through MStatNew.hitHttpRequest with its
 * outcome flag and start time, then forwarded unchanged with the same result or code and message.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

internal class MNetGdtChannelCallback internal constructor(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<GdtGuiYinData>
) : INetCallback<GdtGuiYinData> {
    override fun onSuccess(result: GdtGuiYinData) {
        MStatNew.hitHttpRequest("dispense/tencent/sdk/channel", true, requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("dispense/tencent/sdk/channel", false, requestStartTime)
        callback.onFailed(code, errorInfo)
    }
}
