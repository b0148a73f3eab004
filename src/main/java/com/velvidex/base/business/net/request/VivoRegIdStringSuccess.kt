/*
 * Delivers the data string to an optional callback's onSuccess, cast to T.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

internal fun <T> VivoRegIdStringSuccess(callback: INetCallback<T>?, dataResult: String) {
    callback?.onSuccess(dataResult as T)
}
