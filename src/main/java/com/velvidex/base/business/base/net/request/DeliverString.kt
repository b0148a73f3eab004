/*
 * Passes the response string unchanged, cast to T, to a non-null callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> deliverString(callBack: INetCallback<T>?, dataResult: String) {
    if (callBack != null) {
        callBack.onSuccess(dataResult as T)
    }
}
