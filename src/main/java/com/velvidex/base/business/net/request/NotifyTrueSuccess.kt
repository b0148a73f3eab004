/*
 * Reports success by passing the Boolean true, cast to T, to the optional callback.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G5Config
import com.velvidex.base.library.net.base.INetCallback

fun <T> CommonConfigObserver.notifyTrueSuccess(callback: INetCallback<T>?) {
    @Suppress("UNCHECKED_CAST")
    callback?.onSuccess(true as T)
}
