package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback

/**
 * Passes the body unchanged on the caller's thread. A null callBack drops it.
 */
internal fun deliverRaw(callBack: INetCallback?, dataResult: String) {
    if (callBack != null) {
        val originalResult = dataResult
        callBack.onSuccess(originalResult)
    }
}
