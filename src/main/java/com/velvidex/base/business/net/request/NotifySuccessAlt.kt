/*
 * Passes the possibly null string straight to the callback, cast to T, without parsing.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G5Config
import com.velvidex.base.library.net.base.INetCallback

fun <T> notifySuccessAlt(callback: INetCallback<T>?, dataResult: String?) {
    callback?.onSuccess(dataResult as T)
}
