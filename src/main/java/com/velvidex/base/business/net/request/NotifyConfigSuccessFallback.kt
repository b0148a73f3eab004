/*
 * Fallback path that delivers the config string to the callback as `T`, with an unchecked cast and
 * no parsing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G10Config
import com.velvidex.base.library.net.base.INetCallback

suspend fun <T> notifyConfigSuccessFallback(callback: INetCallback<T>?, dataResult: String?) {
    callback?.onSuccess(dataResult as T)
}
