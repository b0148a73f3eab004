/*
 * Passes true to onSuccess through an unchecked cast to T when the callback is set.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

suspend fun <T> notifyGoCommentTrue(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}
