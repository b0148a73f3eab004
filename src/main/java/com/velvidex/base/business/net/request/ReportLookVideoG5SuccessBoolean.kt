/*
 * Reports success with the value true cast to T, ignoring the response content.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback

internal fun <T> reportLookVideoG5SuccessBoolean(
    callbacks: INetCallback<T>?,
    ) {
    callbacks?.onSuccess(true as T)
}
