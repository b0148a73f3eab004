/*
 * Does not switch dispatcher, so the callback runs in the caller's coroutine context after Gson
 * parses dataResult as ClipVideoData.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.net.base.INetCallback

/**
 * 上报外部成功
 */
suspend fun notifyClipDataSuccess(callback: INetCallback<ClipVideoData>?, dataResult: String?) {
    if (callback != null) {
        callback.onSuccess(Gson().fromJson(dataResult, ClipVideoData::class.java))
    }
}
