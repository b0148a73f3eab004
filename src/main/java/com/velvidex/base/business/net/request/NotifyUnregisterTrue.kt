/*
 * Reports a plain true as the success result to a callback of any type.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

/**
 * 通知调用者服务端返回数据
 */
internal suspend fun <T> notifyUnregisterTrue(callback: INetCallback<T>?) {

    callback?.onSuccess(true as T)
}
