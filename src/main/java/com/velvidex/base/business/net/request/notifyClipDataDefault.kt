/*
 * Signals success to a non-null callback, passing the Boolean true in place of data.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun <T> notifyClipDataDefault(callback: INetCallback<T>?) {
    if (callback != null) {
        callback.onSuccess(true as T)
    }
}
