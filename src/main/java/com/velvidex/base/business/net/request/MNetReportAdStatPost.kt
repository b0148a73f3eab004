/*
 * Parses a JSON text reply from a network call and hands the outcome to an optional callback on
 * the main thread. The status comes from "status" or else "code", and the payload from "data" or
 * else "result", falling back to the whole reply text. When NetCode accepts the status, the
 * reified type T picks the delivery: JSONObject goes through PostResultDispatcher, String and Any
 * get the payload text, Boolean gets true, and any other type is decoded with Gson. Each failure
 * path logs, reports through MStatNew.hitHttpParseError and calls onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.request.PostResultDispatcher
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Reified inline makes T::class and T::class.java usable at runtime, and suspend is needed because
 * each callback runs inside withContext(Dispatchers.Main); JSONObject(response) throws on text
 * that is not a JSON object, and nothing here catches that.
 */
private suspend inline fun <reified T> parseNetResponse(
        response: String,
        url: String,
        callback: INetCallback<T?>?
    ) {
        MLog.d("ResponseParserData：$response")
        val jsonObj = JSONObject(response)
        // With neither status key present the code stays 0, the message empty and the payload the
        // whole reply.
        var code = 0
        var message = ""
        var result: String? = response
        // "status" wins when both keys exist, so {"status":200,"code":1} yields code 200.
        if (jsonObj.has("status")) {
            code = jsonObj.optInt("status")
        } else if (jsonObj.has("code")) {
            code = jsonObj.optInt("code")
        }
        if (jsonObj.has("message")) {
            message = jsonObj.optString("message")
        }
        if (jsonObj.has("data")) {
            result = jsonObj.optString("data")
        } else if (jsonObj.has("result")) {
            result = jsonObj.optString("result")
        }
        if (NetCode.isNetOk(code)) {
            // KClass comparison treats boxed and primitive types as equal
            val typeclazz = T::class
            if (typeclazz == JSONObject::class) {
                withContext(Dispatchers.Main) {
                    result?.let { PostResultDispatcher(callback, it).deliver() }
                }
                return
            } else if (typeclazz == String::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(result as T)
                }
                return
            } else if (typeclazz == Boolean::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(true as T?)
                }
                return
            } else if (typeclazz == Any::class) {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(result as T)
                }
                return
            }
            try {
                // On blank data or a parse error the callback gets onFailed;
                // the failure is also logged and reported.
                if (result!!.isNotBlank()) {
                    val t1 = Gson().fromJson(result, T::class.java)
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(t1)
                    }
                } else {
                    // An empty payload such as "data":"" lands here, and onFailed then carries the
                    // success code.
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")

                    MStatNew.hitHttpParseError(
                        url,
                        "请求结果空数据"
                    )
                    withContext(Dispatchers.Main) {
                        callback?.onFailed(code, "空数据")
                    }
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                //接口json错误
                MLog.e("接口异常--Exception:$e")

                MStatNew.hitHttpParseError(
                    url,
                    "T Exception:$e"
                )
                withContext(Dispatchers.Main) {
                    callback?.onFailed(code, "Exception:$e")
                }
            }
        } else {
            //接口请求失败
            withContext(Dispatchers.Main) {
                // Here logging and reporting run on the main thread, whereas the parse failures
                // above report before switching.
                MLog.e("网络请求失败 errorCode=$code errorMsg=$message url=$url")

                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$code errorMsg=$message"
                )
                callback?.onFailed(code, message)
            }
        }
    }
