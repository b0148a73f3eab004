/*
 * Records the outcome of the /gpt/evt/android/plfg request with MStatNew.hitHttpRequest, passing a
 * success flag and the start time given at construction. It then forwards the same result or error
 * to the wrapped MCallbackNet.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GoCommentResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class CheckGoCommentCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<GoCommentResult>
) :
    INetCallback<GoCommentResult> {

    override fun onSuccess(result: GoCommentResult) {
        MStatNew.hitHttpRequest(
            "/gpt/evt/android/plfg",
            true,
            requestStartTime,
            result.toString()
        )
        callback.onSuccess(result)
    }

    override fun onFailed(i: Int, errorInfo: String) {
        MStatNew.hitHttpRequest(
            "/gpt/evt/android/plfg",
            false,
            requestStartTime,
            i.toString() + " " + errorInfo
        )
        callback.onFailed(i, errorInfo)
    }
}
