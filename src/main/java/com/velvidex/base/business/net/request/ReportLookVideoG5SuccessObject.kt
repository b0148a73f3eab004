/*
 * Hands the raw payload string to onSuccess. The cast to T is unchecked, so any type mismatch
 * surfaces in the callback.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback

internal fun <T> reportLookVideoG5SuccessObject(
    callbacks: INetCallback<T>?,
    dataResult: String,
) {
    callbacks?.onSuccess(dataResult as T)
}
