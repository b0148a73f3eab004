/*
 * Parses a raw response body for the real-name check request and passes the outcome to an
 * INetCallback. The status code is read from "status", then from "code", and is 0 when neither key
 * exists. The payload is read from "data", then from "result", and otherwise is the whole body.
 * When NetCode.isNetOk accepts the code, the payload becomes a RealNameShowCheck through a chain
 * of class comparisons that ends in Gson. Otherwise the code and message go to onFailed after
 * logging and a stats hit. Every callback call is switched to Dispatchers.Main, while Gson parsing
 * runs in the caller's context.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * 检查用户是否需要开启实名认证的特殊处理
 */
suspend fun <T> checkRealNameResponse(response: String, url: String, callback: INetCallback<T>?) {
    MLog.d("ResponseParserData：${response}")
    // A body that is not a JSON object is reported through onFailed as a JSONException.
    var returnJson = try {
        JSONObject(response)
    } catch (e: JSONException) {
        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callback, url) }
        return
    }
    //错误码
    val errorCode =
        if (returnJson.has("status")) returnJson.optInt("status") else if (returnJson.has("code")) returnJson.optInt(
            "code"
        ) else 0
    //错误消息
    val errorMsg =
        if (returnJson.has("message")) returnJson.optString("message") else ""
    //返回数据
    val data =
        if (returnJson.has("data")) returnJson.optString("data") else if (returnJson.has("result")) returnJson.optString(
            "result"
        ) else response
    // A body with neither a "status" nor a "code" key gets errorCode 0, so how NetCode.isNetOk
    // treats 0 decides whether that body counts as success.
    if (NetCode.isNetOk(errorCode)) {
        // The branch is chosen by comparing RealNameShowCheck's class with JSONObject, String,
        // Boolean and Any in turn; T plays no part in the choice, and the cast to T is unchecked.
        if (RealNameShowCheck::class.java == JSONObject::class.java) {
            //如果解析结果类型是JSONObject
            withContext(Dispatchers.Main) {
                callback?.onSuccess(JSONObject(data) as RealNameShowCheck as T)
            }
        } else if (RealNameShowCheck::class.java == String::class.java) {
            //如果解析结果类型是String
            withContext(Dispatchers.Main) {
                callback?.onSuccess(data as RealNameShowCheck as T)
            }
        } else if (RealNameShowCheck::class.java == Boolean::class.java) {
            //如果解析结果类型是Boolean
            withContext(Dispatchers.Main) {
                // This branch delivers true without reading data.
                callback?.onSuccess(true as RealNameShowCheck as T)
            }
        } else if (RealNameShowCheck::class.java == Any::class.java) {
            withContext(Dispatchers.Main) {
                callback?.onSuccess(data as RealNameShowCheck as T)
            }
        } else {
            //解析结果类型为JavaBean或Array
            try {
                // Blank data and parse failures are logged, reported to stats and passed to
                // onFailed.
                if (data.isNotBlank()) {
                    // data holds the payload as text, because optString turns a nested object into
                    // its JSON string, which Gson then maps onto RealNameShowCheck.
                    val parseResult = Gson().fromJson(data, RealNameShowCheck::class.java)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(parseResult as T)
                    }
                } else {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(
                        url,
                        "请求结果空数据",
                    )
                    withContext(Dispatchers.Main) {
                        callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the parse or the success callback in the try block, including
                // Gson syntax errors, is reported to the callback as NetCode.JsonSyntaxException.
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(
                    url,
                    "T Exception:$e",
                )
                withContext(Dispatchers.Main) {
                    callback?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                }
            }
        }
    } else {
        // Here the logging and the stats hit run on Main, unlike on the parse-failure paths.
        // onFailed then receives the server's own code and message, and errorMsg is empty when the
        // body has no "message" key.
        withContext(Dispatchers.Main) {
            //错误回调
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=$errorCode errorMsg=$errorMsg",
            )
            callback?.onFailed(errorCode, errorMsg)
        }
    }
}
