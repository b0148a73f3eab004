/*
 * Passes any result object to the callback unchanged, through an unchecked cast to `T`.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun <T> notifyResultSuccess(callback: INetCallback<T>?, result: Any?) {
    callback?.onSuccess(result as T)
}
