/*
 * Switches to the main dispatcher and forwards the payload string to reportLookVideoG5Success,
 * with the callbacks typed as INetCallback<AdReward>?.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T> reportLookVideoG5Dispatch(
    callbacks: INetCallback<T>?, dataResult: String
) = withContext(Dispatchers.Main) {
    reportLookVideoG5Success(callbacks as INetCallback<AdReward>?, dataResult)
}
