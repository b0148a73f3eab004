/*
 * Hands a config string to the callback as `T` through an unchecked cast; a null callback does
 * nothing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G10Config
import com.velvidex.base.library.net.base.INetCallback

suspend fun <T> notifyConfigSuccess(callback: INetCallback<T>?, dataResult: String?) {
    callback?.onSuccess(dataResult as T)
}
