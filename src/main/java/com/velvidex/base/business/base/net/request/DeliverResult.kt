/*
 * Hands an already built result, cast to T, to a non-null callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> deliverResult(callBack: INetCallback<T>?, result: Any) {
    if (callBack != null) {
        callBack.onSuccess(result as T)
    }
}
