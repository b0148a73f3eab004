/*
 * Parses a JSON response envelope, picks its status, message and payload from alternative keys,
 * and reports the outcome to an optional callback on the main dispatcher. The reified type T
 * chooses how success is delivered: JSONObject, String, Boolean and Any are handled directly, and
 * any other type goes through Gson. A rejected status, a blank payload or a Gson exception is
 * logged, counted through MStatNew and sent to onFailed with the envelope's status and message. A
 * response that is not a JSON object throws from the JSONObject constructor before any callback
 * runs.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 给 get里用
 */
@Suppress("BlockingMethodInNonBlockingContext", "UNCHECKED_CAST")
suspend inline fun <reified T> onNextParseEnvelope(
    response: String,
    url: String,
    callback: INetCallback<T>?
    ) {
    MLog.d("ResponseParserData：$response")
    val jsObj = JSONObject(response)
    // "status" 优先，其次 "code"
    val status = if (jsObj.has("status")) {
        jsObj.optInt("status")
    } else if (jsObj.has("code")) {
        jsObj.optInt("code")
    } else {
        // With neither key present, 0 is what NetCode.isNetOk judges.
        0
    }
    val msg = if (jsObj.has("message")) jsObj.optString("message") else ""
    // "data" 优先，其次 "result"，都没有则使用原始响应
    val result = if (jsObj.has("data")) {
        // optString returns a nested object as its JSON text, so the payload can be parsed again
        // later as a JSONObject or through Gson.
        jsObj.optString("data")
    } else if (jsObj.has("result")) {
        jsObj.optString("result")
    } else {
        // With neither data nor result, the whole envelope text becomes the payload.
        response
    }

    // 1、接口返回无错误
    if (NetCode.isNetOk(status)) {
        if (T::class == JSONObject::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(JSONObject(result) as T)
            }
            return
        }
        if (T::class == String::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result as T)
            }
            return
        }
        if (T::class == Boolean::class) {
            withContext(Dispatchers.Main) {
                // Boolean success always delivers true, whatever the payload holds.
                callback?.onSuccess(true as T)
            }
            return
        }
        if (T::class == Any::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(result as T)
            }
            return
        }
        // 1.1、接口返回无错误，但是json处理出现异常
        try {
            // A blank result, or a parse exception below, reports onFailed with the current status.
            if (result.isNotBlank()) {
                val obj = Gson().fromJson(result, T::class.java)
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(obj)
                }
            } else {
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
                withContext(Dispatchers.Main) {
                    callback?.onFailed(status, msg)
                }
            }
        }catch (e: Exception) {
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, "T Exception:$e")
            withContext(Dispatchers.Main) {
                callback?.onFailed(status, msg)
            }
        }
    } else {
        // 2、接口返回错误
        withContext(Dispatchers.Main) {
            // This branch runs whenever isNetOk rejects the status, whether it came from status,
            // code or the default 0.
            MLog.e("网络请求失败 errorCode=$status errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$msg")
            callback?.onFailed(status, msg)
        }
    }
}
