/*
 * Turns a raw HTTP response body into a G1Config and reports the result to an optional
 * INetCallback. The body is read as a JSON object. The status is taken from "status" or else
 * "code", and the payload from "data", then "result", then the whole body. When NetCode.isNetOk
 * accepts the status, Gson builds the payload into a G1Config; otherwise onFailed gets the status
 * and the message. Every callback call switches to Dispatchers.Main, while the JSON parsing itself
 * runs on the caller's coroutine context.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.group.G1Config
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

suspend fun parseCommonConfigResponse(
    response:String,
    url:String,
    callback:INetCallback<G1Config>?
) {
    MLog.d("ResponseParserData：$response")
    // A response that is not a JSON object is reported through onFailed as NetCode.JSONException.
    val mJsonObject = try {
        JSONObject(response)
    } catch (e: JSONException) {
        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callback, url) }
        return
    }
    // "status" wins when both keys exist; a body with neither, such as {"data":{}}, gets 0.
    // Through optInt, a non-numeric value also reads as 0.
    val errorCode = when {
        mJsonObject.has("status") -> mJsonObject.optInt("status")
        mJsonObject.has("code") -> mJsonObject.optInt("code")
        else -> 0
    }
    val errorMsg = if (mJsonObject.has("message")) {
        mJsonObject.optString("message")
    } else {
        ""
    }
    //适配多种后台返回数据的节点：{"code":xxx, "data":xxx} {"status":xxx, "data":xxx} {"status":xxx, "result":xxx}
    val data = when {
        mJsonObject.has("data") -> {
            mJsonObject.optString("data")
        }
        mJsonObject.has("result") -> {
            mJsonObject.optString("result")
        }
        else -> {
            //如果没有data/result节点友好兼容该类返回数据：  {"user":{...}, "error":xxx}
            response
        }
    }

    //接口返回成功状态
    if (NetCode.isNetOk(errorCode)) {
        if (G1Config::class == JSONObject::class) {
            withContext(Dispatchers.Main) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(JSONObject(data) as G1Config)
                }
            }
            return
        }
        if (G1Config::class == String::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(data as G1Config)
            }
            return
        }
        if (G1Config::class == Boolean::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(true as G1Config)
            }
            return
        }
        if (G1Config::class == Any::class) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(data as G1Config)
            }
            return
        }

        try {
            //数据为空
            if(data.isBlank()) {
                MToast.showDebug("空数据")
                MLog.e("接口异常--空数据")
                MStatNew.hitHttpParseError(url, "请求结果空数据")
                withContext(Dispatchers.Main) {
                    callback?.onFailed(errorCode, "空数据")
                }
                return
            }

            // 使用JSON工具类解析
            val obj = Gson().fromJson(data, G1Config::class.java)
            withContext(Dispatchers.Main) {
                callback?.onSuccess(obj)
            }
        } catch (e: Exception) {
            MToast.showDebug("Exception:$e")
            MLog.e("接口异常--Exception:$e")
            MStatNew.hitHttpParseError(url, "T Exception:$e")
            withContext(Dispatchers.Main) {
                callback?.onFailed(errorCode, "Exception:$e")
            }
        }
        return
    } else {
        // The log and stat calls run on the main thread along with onFailed; errorMsg is empty
        // when the body has no "message".
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }
}
