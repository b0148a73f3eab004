package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 协程切换到主线程
 */
suspend fun loadClipDataOnMain(callback: INetCallback<ClipVideoData>?, dataResult: String?) = withContext(Dispatchers.Main) {
    // With a null callback, nothing is parsed. JSONObject throws JSONException on malformed text,
    // and withContext passes that on to the caller.
    if (callback != null) {
        val dataResult1: String? = dataResult
        val json = JSONObject(dataResult1)
        callback.onSuccess(json as ClipVideoData)
    }
}
