/*
 * Delivers an already parsed result to an optional callback's onSuccess.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> VivoRegIdRawSuccess(callback: INetCallback<T>?, result: Any) {
    callback?.onSuccess(result as T)
}
