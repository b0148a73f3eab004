/*
 * Wraps an MCallbackNet so each result of the certificate-match request is first recorded by
 * MStatNew.hitHttpRequest, with a success flag and requestStartTime, and then forwarded unchanged.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class IdentityAuthCallback constructor(private val requestStartTime: Long, private val callback: MCallbackNet<RealNameAuthResult>) : INetCallback<RealNameAuthResult> {


    override fun onSuccess(authResult: RealNameAuthResult) {
        MStatNew.hitHttpRequest("/bp-extra-service/cert/match", true, requestStartTime)
        callback.onSuccess(authResult);
    }

    override fun onFailed(errorCode: Int, errorInfo: String) {
        // On failure, the code and message, joined by a space, are passed along as the record's
        // detail.
        MStatNew.hitHttpRequest("/bp-extra-service/cert/match", false, requestStartTime, "$errorCode $errorInfo")
        callback.onFailed(errorCode, errorInfo);
    }


}
