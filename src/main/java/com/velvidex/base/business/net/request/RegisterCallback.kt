/*
 * Wraps a caller's MCallbackNet for user registration: each outcome of the register request is
 * recorded in MStatNew with the request start time, and the same result or error is then passed on
 * unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UserRegister
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class RegisterCallback(
    private val requestStartTime: Long,
    private val callback: MCallbackNet<UserRegister>
) : INetCallback<UserRegister> {
    override fun onSuccess(result: UserRegister) {
        // A blank accessKey is recorded as a failure. A null accessKey makes this test false, so
        // it falls to the else branch and is recorded as a success tagged emptyKey.
        if (result.accessKey?.isNotBlank() == false) {
            MStatNew.hitHttpRequest("/bp/user/register", false, requestStartTime, "临时身份注册失败 accessKey空 ")
        } else {
            MStatNew.hitHttpRequest("/bp/user/register", true, requestStartTime, result.accessKey?.let { "hasKey" } ?: "emptyKey")
        }
        callback.onSuccess(result)
    }

    override fun onFailed(i: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/bp/user/register", false, requestStartTime, "${i} ${errorInfo}")
        callback.onFailed(i, errorInfo)
    }
}
