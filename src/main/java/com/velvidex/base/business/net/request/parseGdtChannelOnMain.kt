package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Parses the response as JSON and hands it to the callback on the main thread
internal suspend fun parseGdtChannelOnMain(callback: INetCallback<Any?>?, dataResult: String?) {
        // The caller suspends until the callback has returned on the main thread.
        withContext(Dispatchers.Main) {
            // Malformed text makes JSONObject throw before the callback is reached.
            callback?.onSuccess(JSONObject(dataResult))
        }
    }
