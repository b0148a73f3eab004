/*
 * Passes an already decoded payload, which may be null, to onSuccess as T.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> reportLookVideoG5SuccessParsed(
    callbacks: INetCallback<T>?,
    parsed: Any?,
) {
    callbacks?.onSuccess(parsed as T)
}
