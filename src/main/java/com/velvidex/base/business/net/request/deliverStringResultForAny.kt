/*
 * Passes dataResult on to callback as a String, like deliverStringResult.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

/**
 * 回传字符串结果
 */
fun deliverStringResultForAny(callback: INetCallback<String>?, dataResult: String?) {
    // A null callback skips evaluating the cast, so a null dataResult then causes no error.
    callback?.onSuccess(dataResult as String)
}
