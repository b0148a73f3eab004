/*
 * Forwards dataResult to onSuccess; the non-null String cast throws on null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun deliverString(
    callback: INetCallback<Any?>?,
    dataResult: String?
) {
    callback?.onSuccess(dataResult as String)
}
