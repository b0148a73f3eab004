/*
 * Signals success by passing the literal text "true" to callback.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

/**
 * 只回传是否成功
 */
fun deliverFlagResult(callback: INetCallback<String>?) {
    callback?.onSuccess(true.toString())
}
