/*
 * Reads a JSON response envelope and takes a status, a message and a payload from alternate keys.
 * It then branches on NetCode.isNetOk. On success, the requested class picks how the payload is
 * handed over: JSONObject, String, Boolean and Any are handled directly, and any other class is
 * mapped by Gson. On failure, the code logs, reports through MStatNew and calls onFailed. Every
 * callback call switches to Dispatchers.Main, so the caller may run on any dispatcher.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Parses a response body and delivers the result or the error to the callback on the main thread.
 */
suspend fun <T> checkIdentityAuthParse(clazz: Class<T>, s: String, url: String, callback: INetCallback<T>?){
    MLog.d("ResponseParserData：$s")
    // The JSONObject constructor throws JSONException for text that is not a JSON object; this
    // happens outside the try below, so the exception reaches the caller.
    val jsonObject = JSONObject(s)
    // When both keys exist, "status" wins over "code"; when neither exists, status is 0 and is
    // still judged by isNetOk.
    val status = if (jsonObject.has("status")) {
        jsonObject.optInt("status")
    } else if (jsonObject.has("code")) {
        jsonObject.optInt("code")
    } else {
        0
    }
    val message = if (jsonObject.has("message")) {
        jsonObject.optString("message")
    } else {
        ""
    }
    // optString turns a nested object into its JSON text, so {"result":{"a":1}} gives data
    // {"a":1}. With neither key, the whole body becomes the payload.
    val data = if (jsonObject.has("data")) {
        jsonObject.optString("data")
    } else if (jsonObject.has("result")) {
        jsonObject.optString("result")
    } else {
        s
    }

    if (NetCode.isNetOk(status)) {
        when (clazz) {
            JSONObject::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(JSONObject(data) as T)
                }
            }
            String::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as T)
                }
            }
            // The payload is ignored here and the callback always receives true.
            Boolean::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(true as T)
                }
            }
            Any::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(data as T)
                }
            }
            else -> {
                try {
                    // A blank payload ends through onFailed.
                    if (data.isBlank()) {
                        MToast.showDebug("空数据")
                        MLog.e("接口异常--空数据")
                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                        withContext(Dispatchers.Main) {
                            callback?.onFailed(status, "请求结果空数据")
                        }
                        return
                    }
                    // Malformed or mismatched JSON throws here and is handled by the catch below.
                    val t = Gson().fromJson(data, clazz)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(t)
                    }
                } catch (e: Exception){
                    MToast.showDebug("Exception:$e")
                    MLog.e("接口异常--Exception:$e")
                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                    withContext(Dispatchers.Main) {
                        // The status passed here is the one isNetOk accepted.
                        callback?.onFailed(status, e.toString())
                    }
                }
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$status errorMsg=$message url=$url")
            // 埋点处理上报错误
            MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
            callback?.onFailed(status, message)
        }
    }
}
