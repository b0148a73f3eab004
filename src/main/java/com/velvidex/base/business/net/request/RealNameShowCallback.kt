/*
 * Wraps an MCallbackNet so that each result of the real-name check is first recorded by MStatNew
 * under "/real/name" with requestStartTime and then forwarded. On failure the recorded detail is
 * the code and text joined by a space; for example, 404 and "Not Found" give "404 Not Found".
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class RealNameShowCallback constructor(private val requestStartTime: Long, private val callback: MCallbackNet<RealNameShowCheck>) : INetCallback<RealNameShowCheck> {

    override fun onSuccess(result: RealNameShowCheck) {
        MStatNew.hitHttpRequest("/real/name", true, requestStartTime)
        callback.onSuccess(result)
    }

    override fun onFailed(errorCode: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/real/name", false, requestStartTime, java.lang.String.valueOf(errorCode) + " " + errorInfo)
        callback.onFailed(errorCode, errorInfo)
    }

}
