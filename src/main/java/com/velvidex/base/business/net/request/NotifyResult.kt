/*
 * Hands any result to an optional callback through an unchecked cast to T.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun <T> notifyResult(callback: INetCallback<T>?, result: Any) {
    callback?.onSuccess(result as T)
}
