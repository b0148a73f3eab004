/*
 * Parses a server's JSON reply and passes the outcome to an INetCallback on the main dispatcher.
 * It first reads the status code, message and payload. If NetCode.isNetOk accepts the code,
 * onSuccess gets the payload converted to the reified type T; otherwise onFailed gets the code and
 * message. In the Gson branch, blank payloads and parse exceptions are logged, reported through
 * MStatNew and sent to onFailed. As a suspend function it must run in a coroutine, and inline
 * reified T lets it branch on the target type.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 描述 默认处理服务器错误
 *
 */
suspend inline fun <reified T> onNextParse(response: String, url: String, callback: INetCallback<T>?) {
    MLog.d("ResponseParserData：$response")
    // JSONObject throws on text that is not a JSON object, and that exception is not caught here,
    // so it reaches the caller.
    val jsonObject = JSONObject(response)
    //状态码
    var code = 0
    if (jsonObject.has("status")) {
        // "status" wins over "code": for {"status":1,"code":200} the code is 1, and with neither
        // key the code stays 0.
        code = jsonObject.optInt("status")
    } else if (jsonObject.has("code")) {
        code = jsonObject.optInt("code")
    }
    var msg = ""
    if (jsonObject.has("message")) {
        msg = jsonObject.optString("message")
    }
    //data或result
    val data = if (jsonObject.has("data")) {
        // optString turns a nested object or array into its JSON text, so later branches can parse
        // it again; without "data" or "result" the whole response is the payload.
        jsonObject.optString("data")
    } else if (jsonObject.has("result")) {
        jsonObject.optString("result")
    } else {
        response
    }
    if (NetCode.isNetOk(code)) {
        // 按回调的目标类型分发结果
        if (T::class == JSONObject::class) {
            withContext(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(JSONObject(data) as T)
                }
            }
        } else if (T::class == String::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(data as T)
            }
        } else if (T::class == Boolean::class) {
            withContext(Dispatchers.Main) {
                // The Boolean branch reports true without reading the payload.
                callback?.onSuccess(true as T)
            }
        } else if (T::class == Any::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(data as T)
            }
        } else {
            // Blank data and Gson failures are logged, reported and passed to onFailed.
            try {
                if (data.isNotBlank()) {
                    // TypeToken keeps T's generic type arguments visible to Gson.
                    val result = Gson().fromJson<T>(data, object : TypeToken<T>() {}.type)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(result)
                    }
                } else {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) {
                        callback?.onFailed(code, "请求结果空数据")
                    }
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(url, "T Exception:$e")
                withContext(Dispatchers.Main) {
                    callback?.onFailed(code, "$e")
                }
            }
        }
        // Returning here keeps the failure block below from also running.
        return
    }
    //业务错误
    if (!NetCode.isNetOk(code)) {
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callback?.onFailed(code, msg)
        }
    }
}
