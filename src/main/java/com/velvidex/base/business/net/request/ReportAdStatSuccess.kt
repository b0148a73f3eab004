/*
 * Reports true once dataResult parses as a JSON object; otherwise JSONException reaches the
 * caller.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

internal suspend fun reportAdStatSuccess(
    callback: INetCallback<Boolean>?,
    dataResult: String
) {
    callback?.onSuccess(JSONObject(dataResult).let { true })
}
