/*
 * Parses a raw response body as JSON, pulls out a status code, a message and a payload, and sends
 * the outcome to the callbacks on the main thread. Malformed JSON, a rejected code, a blank
 * payload or a decoding exception each end in reportLookVideoG5Failure. An accepted code with a
 * payload is decoded with Gson and passed to reportLookVideoG5SuccessParsed. Parsing runs on the
 * caller's context, and only callback delivery switches to Main.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.AdReward
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import kotlin.reflect.KClass

internal suspend fun <T> reportLookVideoG5Parse(
    result: String,
    urlInfo: String,
    callbacks: INetCallback<T>?,
) {
    MLog.d("ResponseParserData：$result")
    // Text that is not a JSON object is reported to callbacks as a JSONException.
    val json = try {
        JSONObject(result)
    } catch (e: JSONException) {
        MStatNew.hitHttpParseError(urlInfo, "JSONException:$e")
        withContext(Dispatchers.Main) {
            reportLookVideoG5Failure(NetCode.JSONException.code, NetCode.JSONException.msg, callbacks, urlInfo)
        }
        return
    }
    // "status" takes priority over "code", so {"status":1,"code":2} gives 1. With neither key the
    // code is 0, and optInt also yields 0 for a non-numeric value.
    val code = when {
        json.has("status") -> json.optInt("status")
        json.has("code") -> json.optInt("code")
        else -> 0
    }
    val msg = if (json.has("message")) json.optString("message") else ""
    // The payload comes from "data", then "result", then the whole body. optString returns a
    // nested object as its JSON text, which Gson can then decode.
    val data = when {
        json.has("data") -> json.optString("data")
        json.has("result") -> json.optString("result")
        else -> result
    }

    when {
        NetCode.isNetOk(code) -> {
            // The target type is fixed to AdReward, so the else branch below is the one that runs
            // and decodes the payload with Gson.
            val classOfT: KClass<*> = AdReward::class
            when (classOfT) {
                JSONObject::class -> withContext(Dispatchers.Main) {
                    reportLookVideoG5Dispatch(callbacks, data)
                }
                String::class -> withContext(Dispatchers.Main) {
                    reportLookVideoG5SuccessString(callbacks, data)
                }
                Boolean::class -> withContext(Dispatchers.Main) {
                    reportLookVideoG5SuccessBoolean(callbacks)
                }
                Any::class -> withContext(Dispatchers.Main) {
                    reportLookVideoG5SuccessObject(callbacks, data)
                }
                else -> {
                    // This is set before each callback dispatch. An exception thrown while
                    // delivering is then logged but does not trigger a second failure callback.
                    // Gson errors happen before it is set, so they do produce one.
                    var delivered = false
                    try {
                        // A blank payload is logged and recorded, and callbacks get a failure.
                        if (data.isNotBlank()) {
                            val parsed: Any? = Gson().fromJson(data, classOfT.java)
                            delivered = true
                            withContext(Dispatchers.Main) {
                                reportLookVideoG5SuccessParsed(callbacks, parsed)
                            }
                        } else {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(urlInfo, "请求结果空数据")
                            delivered = true
                            withContext(Dispatchers.Main) {
                                reportLookVideoG5Failure(code, msg, callbacks, urlInfo)
                            }
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(urlInfo, "T Exception:$e")
                        if (!delivered) {
                            withContext(Dispatchers.Main) {
                                reportLookVideoG5Failure(code, msg, callbacks, urlInfo)
                            }
                        }
                    }
                }
            }
        }
        else -> withContext(Dispatchers.Main) {
            reportLookVideoG5Failure(code, msg, callbacks, urlInfo)
        }
    }
}
