/*
 * Passes a DoubleLogConfig result on to the wrapped callback only when both log access fields are
 * present. Every failure is first reported to MStatNew under one request path, with the request's
 * start time.
 */
package com.velvidex.base.business.net.request

import android.text.TextUtils
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class LogConfigCallback(private val callback: MCallbackNet<DoubleLogConfig>, private val requestStartTime: Long) : INetCallback<DoubleLogConfig> {
    override fun onSuccess(result: DoubleLogConfig) {
        // TextUtils.isEmpty treats null and "" alike, so missing either field fails with code -1
        // in both the stat and the callback.
        if (TextUtils.isEmpty(result.aliLogAccessKeyId) || TextUtils.isEmpty(result.aliLogAccessSecretId)) {
            MStatNew.hitHttpRequest("/ay/ac/qr", false, requestStartTime, "${-1} ${"empty log config"}")
            callback.onFailed(-1, "empty log config")
        } else {
            callback.onSuccess(result)
        }
    }

    override fun onFailed(errorCode: Int, errorInfo: String) {
        MStatNew.hitHttpRequest("/ay/ac/qr", false, requestStartTime, "$errorCode $errorInfo")
        callback.onFailed(errorCode, errorInfo)
    }
}
