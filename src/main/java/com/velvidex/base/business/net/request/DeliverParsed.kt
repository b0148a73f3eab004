/*
 * Signals success with the constant true instead of any response data.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun deliverParsed(callback: INetCallback<Any?>?) {
    callback?.onSuccess(true)
}
