/*
 * Gives true, unchecked-cast to T, to the success path of the callback when one exists.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun <T> lockV2BooleanSuccess(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}
