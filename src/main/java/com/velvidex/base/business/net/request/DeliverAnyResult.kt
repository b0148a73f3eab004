/*
 * Passes any result, null included, straight to the callback's onSuccess.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun deliverAnyResult(callback: INetCallback<Any?>?, result: Any?) {
    callback?.onSuccess(result)
}
