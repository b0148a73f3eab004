package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.UnregisterResult
import com.velvidex.base.library.net.base.INetCallback

/**
 * 通知调用者服务端返回String
 */
internal suspend fun notifyUnregisterString(callback: INetCallback<UnregisterResult>?, dataResult: String?) {
    // There is no dispatcher switch here. A null callback skips the parse and the notification.
    callback?.onSuccess(Gson().fromJson(dataResult, UnregisterResult::class.java))
}
