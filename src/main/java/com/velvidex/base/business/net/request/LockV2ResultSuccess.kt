/*
 * Passes an already built result, unchecked-cast to T, to onSuccess when a callback exists.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun <T> lockV2ResultSuccess(callback: INetCallback<T>?, result: Any?) {
    callback?.onSuccess(result as T)
}
