/*
 * Wraps an MCallbackNet so that each outcome is first recorded by MStatNew.hitHttpRequest for the
 * videoMaterial/getRandomVideo endpoint, with a success flag and the request start time, and then
 * forwarded unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class ClipVideoCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<ClipVideoData>
) : INetCallback<ClipVideoData> {

    override fun onSuccess(result: ClipVideoData) {
        // The stat is recorded before forwarding, so it is counted even if the wrapped callback
        // throws.
        MStatNew.hitHttpRequest("videoMaterial/getRandomVideo", true, requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(code: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("videoMaterial/getRandomVideo", false, requestStartTime)
        callback.onFailed(code, errorInfo)
    }
}
