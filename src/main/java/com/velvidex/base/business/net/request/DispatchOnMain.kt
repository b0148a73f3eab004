/*
 * Passes the response to the callback on the main dispatcher after parsing it as JSON.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun dispatchOnMain(
  callback: INetCallback<Any>?,
  dataResult: String
) = withContext(Dispatchers.Main) {
  // The argument is only built for a non-null callback; text that is not a JSON object throws
  // JSONException to the suspended caller.
  callback?.onSuccess(JSONObject(dataResult))
}
