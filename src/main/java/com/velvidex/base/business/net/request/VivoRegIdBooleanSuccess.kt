/*
 * Reports success to an optional callback with the constant value true.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> VivoRegIdBooleanSuccess(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}
