/*
 * Parses a stored string into a JSON object on the main dispatcher and hands it to an optional
 * callback.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PostResultDispatcher<T>(private val callback: INetCallback<T>?, private val dataResult: String) {
    @Suppress("UNCHECKED_CAST")
    suspend fun deliver(){
        withContext(Dispatchers.Main){
            // With a null callback the string is never parsed; invalid JSON throws JSONException
            // out of deliver.
            callback?.onSuccess(JSONObject(dataResult) as T)
        }
    }
}
