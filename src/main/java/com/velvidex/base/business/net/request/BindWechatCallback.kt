/*
 * Forwards a BindWechat result to an optional MCallbackNet after recording an MStatNew hit for the
 * /bp/user/bindOrLoginByWechat path, timed from requestStartTime. A null or blank accessKey is
 * recorded as a failure but is still passed on to onSuccess. onFailed records the code and message
 * before forwarding them.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.tool.stat.MStatNew

class BindWechatCallback(private val requestStartTime: Long, private val callback: MCallbackNet<BindWechat>?) : INetCallback<BindWechat> {
    override fun onSuccess(result: BindWechat) {
        if (!result.accessKey.isNullOrBlank()) {
            //网络统计
            MStatNew.hitHttpRequest("/bp/user/bindOrLoginByWechat", true, requestStartTime)
        } else {
            MStatNew.hitHttpRequest("/bp/user/bindOrLoginByWechat", false, requestStartTime, "绑定微信失败 accessKey空")
        }
        callback?.onSuccess(result)
    }
    override fun onFailed(code: Int, errorInfo: String) {
        //网络统计
        MStatNew.hitHttpRequest("/bp/user/bindOrLoginByWechat", false, requestStartTime, "$code $errorInfo")
        callback?.onFailed(code, errorInfo)
    }
}
