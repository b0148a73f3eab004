/*
 * Delivers the payload text unchanged to onSuccess. The erased cast to T performs no runtime
 * check.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback

internal fun <T> reportLookVideoG5SuccessString(
    callbacks: INetCallback<T>?,
    dataResult: String,
) {
    callbacks?.onSuccess(dataResult as T)
}
