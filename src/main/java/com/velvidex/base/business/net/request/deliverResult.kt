/*
 * Hands an already parsed result to callback; a null callback drops it.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

/**
 * 回传解析后的结果
 */
fun <T> deliverResult(callback: INetCallback<T>?, result: T) {
    callback?.onSuccess(result)
}
