/*
 * Forwards dataResult to callback, cast to a String.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

/**
 * 回传字符串结果
 */
fun deliverStringResult(callback: INetCallback<String>?, dataResult: String?) {
    // The cast fails on a null dataResult, but only when callback is non-null.
    callback?.onSuccess(dataResult as String)
}
