/*
 * Passes the payload string, unchecked-cast to T, to onSuccess when a callback exists.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

fun <T> lockV2StringSuccess(callback: INetCallback<T>?, dataResult: String?) {
    callback?.onSuccess(dataResult as T)
}
