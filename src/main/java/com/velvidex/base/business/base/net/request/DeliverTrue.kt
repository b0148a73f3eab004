/*
 * Reports success to a non-null callback by passing the boolean true as T.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> deliverTrue(callBack: INetCallback<T>?) {
    if (callBack != null) {
        val success = true
        callBack.onSuccess(success as T)
    }
}
