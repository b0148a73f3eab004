/*
 * Reports success by handing the Boolean `true` to the callback, unchecked-cast to `T`.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G10Config
import com.velvidex.base.library.net.base.INetCallback

suspend fun <T> notifyDefaultSuccess(callback: INetCallback<T>?) {
    callback?.onSuccess(true as T)
}
