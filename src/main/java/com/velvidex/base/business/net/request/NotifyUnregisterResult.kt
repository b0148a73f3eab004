/*
 * Passes an already parsed UnregisterResult straight to the callback, with no dispatcher switch
 * and nothing sent when the callback is null.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.library.net.base.INetCallback

/**
 * 通知调用者服务端返回<T>
 */
internal suspend fun notifyUnregisterResult(callback: INetCallback<UnregisterResult>?, result: UnregisterResult) {
    callback?.onSuccess(result)
}
