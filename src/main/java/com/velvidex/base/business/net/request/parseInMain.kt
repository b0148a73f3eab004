/*
 * Re-serialises dataResult through org.json's JSONObject and delivers the text to callback on the
 * main dispatcher.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 在主线程中回调
 */
suspend fun parseInMain(callback: INetCallback<String>?, dataResult: String) {
    withContext(Dispatchers.Main) {
        // JSONObject throws JSONException for text that is not a JSON object, before onSuccess is
        // called.
        callback?.onSuccess(JSONObject(dataResult).toString())
    }
}
