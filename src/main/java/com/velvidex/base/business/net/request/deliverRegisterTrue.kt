/*
 * Sends true to onSuccess, cast to T unchecked; a null callback does nothing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun <T> deliverRegisterTrue(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}
