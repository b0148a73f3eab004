/*
 * Holds a JSON string and a callback so that invoke can later deliver the string as a JSONObject
 * success.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.library.net.base.INetCallback
import org.json.JSONObject

class SaveVivoRegIdSuccess(val callback: INetCallback<Any>?,val dataResult: String) {

    fun invoke() {
        callback?.onSuccess(JSONObject(dataResult))
    }
}
