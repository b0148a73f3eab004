/*
 * Parses an envelope-style JSON response and routes it to an INetCallback according to the reified
 * result type T. It reads a code, a message and a payload from the envelope. When NetCode.isNetOk
 * accepts the code, it calls the success helper that matches T, or decodes the payload with Gson
 * for any other type. Every callback call is switched to the main dispatcher, while parsing runs
 * in the caller's context. A rejected code, a blank payload or a Gson exception ends in
 * VivoRegIdFailure with the envelope's code and message.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend inline fun <reified T : Any> VivoRegIdResponse(response: String, url: String, callback: INetCallback<T>?) {
    MLog.d("ResponseParserData：$response")
    // Invalid JSON throws here, outside the try below, so the exception reaches the caller.
    val jsonObject = JSONObject(response)
    var code: Int = 0
    var message: String = ""
    var data: String = ""
    // "status" takes priority over "code"; when neither is present, code stays 0.
    if (jsonObject.has("status")) {
        code = jsonObject.optInt("status")
    } else if (jsonObject.has("code")) {
        code = jsonObject.optInt("code")
    }
    if (jsonObject.has("message")) {
        message = jsonObject.optString("message")
    }

    // The payload falls back from "data" to "result" to the whole response; for example,
    // {"code":0,"id":5} gives data equal to that full text.
    if (jsonObject.has("data")) {
        data = jsonObject.optString("data")
    } else if (jsonObject.has("result")) {
        data = jsonObject.optString("result")
    } else {
        data = response
    }
    if (NetCode.isNetOk(code)) {
        when (T::class) {
            JSONObject::class -> withContext(Dispatchers.Main) { VivoRegIdDataSuccess(callback, data) }
            String::class -> withContext(Dispatchers.Main) { VivoRegIdStringSuccess(callback, data) }
            // Boolean results ignore the payload and always report true.
            Boolean::class -> withContext(Dispatchers.Main) { VivoRegIdBooleanSuccess(callback) }
            Any::class -> withContext(Dispatchers.Main) { VivoRegIdObjectSuccess(callback, data) }

            else -> {
                // Only parsing into a model type is guarded; other failures propagate to the caller
                try {
                    // On blank data or a parse error the failure callback is called.
                    if (data.isNotBlank()) {
                        // Gson maps the payload onto T's class; a mismatch throws into the catch
                        // below.
                        val t = Gson().fromJson<T>(data, T::class.java)
                        withContext(Dispatchers.Main) { VivoRegIdRawSuccess(callback, t) }
                    } else {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                        withContext(Dispatchers.Main) { VivoRegIdFailure(code, message, callback, url) }
                    }
                } catch (e: Exception) {
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                    withContext(Dispatchers.Main) { VivoRegIdFailure(code, message, callback, url) }
                }
            }
        }
    } else {
        withContext(Dispatchers.Main) { VivoRegIdFailure(code, message, callback, url) }
    }
}
