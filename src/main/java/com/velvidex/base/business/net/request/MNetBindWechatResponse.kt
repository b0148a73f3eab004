/*
 * Parses a raw HTTP body for the WeChat binding request and reports the outcome through an
 * INetCallback. The JSON envelope is read for a status code, message and payload. On an accepted
 * code, the payload becomes a BindWechat; otherwise the server's code and message go to onFailed.
 * Every callback call runs on Dispatchers.Main, and payload parse failures are logged and counted
 * via MStatNew first.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.BindWechat
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.reflect.KClass

suspend fun parseBindWechatResponse(response: String?, url: String, callback: INetCallback<BindWechat>?) {
    MLog.d("ResponseParserData：$response")
    // The response must be non-null and valid JSON, because the !! and the JSONObject constructor
    // throw here outside the try, so no callback fires.
    val jsonObject = JSONObject(response!!)
    // A "status" key wins over "code" when both exist. With neither key the code is 0, and
    // NetCode.isNetOk decides whether that passes.
    val errorCode = when {
        jsonObject.has("status") -> jsonObject.optInt("status")
        jsonObject.has("code") -> jsonObject.optInt("code")
        else -> 0
    }
    val errorMsg = if (jsonObject.has("message")) jsonObject.optString("message") else ""
    // The payload comes from "data", then "result", then the whole body. For
    // {"code":200,"data":{"id":1}} this yields the text {"id":1}.
    val data = when {
        jsonObject.has("data") -> jsonObject.optString("data")
        jsonObject.has("result") -> jsonObject.optString("result")
        else -> response
    }
    if (NetCode.isNetOk(errorCode)) {
        // Dispatch on the expected result type; other types are parsed with Gson
        val type: KClass<*> = BindWechat::class
        when (type) {
            JSONObject::class -> withContext(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(JSONObject(data) as BindWechat)
                }
            }
            String::class -> withContext(Dispatchers.Main) {
                callback?.onSuccess(data as BindWechat)
            }
            Boolean::class -> withContext(Dispatchers.Main) {
                callback?.onSuccess(true as BindWechat)
            }
            Any::class -> withContext(Dispatchers.Main) {
                callback?.onSuccess(data as BindWechat)
            }
            else -> try {
                // Blank data returns early through onFailed.
                if (data.isBlank()) {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) {
                        callback?.onFailed(errorCode, "请求结果空数据")
                    }
                    return
                }
                // A malformed payload makes Gson throw, and the catch below reports it with the
                // envelope's errorCode.
                val bindWechat = Gson().fromJson(data, BindWechat::class.java)
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(bindWechat)
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(url, "T Exception:$e")
                withContext(Dispatchers.Main) {
                    callback?.onFailed(errorCode, e.toString())
                }
            }
        }
    } else {
        // onFailed gets the server's message, which is empty when "message" is absent.
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }
}
