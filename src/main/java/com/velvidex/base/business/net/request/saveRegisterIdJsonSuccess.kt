/*
 * Builds a JSONObject from the string and passes it to onSuccess on the main dispatcher,
 * suspending until that returns. Malformed input throws JSONException before onSuccess is called.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun INetCallback<Any>?.saveRegisterIdJsonSuccess(dataResult: String) =
    withContext(Dispatchers.Main) {
        this@saveRegisterIdJsonSuccess?.onSuccess(
            JSONObject(dataResult)
        )
    }
