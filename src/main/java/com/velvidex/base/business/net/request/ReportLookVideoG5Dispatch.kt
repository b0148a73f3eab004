package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main thread before handing the raw data string on.
 */
internal suspend fun reportLookVideoG5Dispatch(
    callbacks: INetCallback?, dataResult: String
) = withContext(Dispatchers.Main) {
    reportLookVideoG5Deliver(callbacks, dataResult)
}
