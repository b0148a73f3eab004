package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程切换到主线程
 */
suspend fun loadClipDataOnMain(callback: INetCallback<ClipVideoData>?, dataResult: String?) = withContext(Dispatchers.Main) {
    // With a null callback, nothing is parsed. Gson throws JsonSyntaxException on malformed text,
    // and withContext passes that on to the caller.
    if (callback != null) {
        val data = Gson().fromJson(dataResult, ClipVideoData::class.java)
        callback.onSuccess(data)
    }
}
