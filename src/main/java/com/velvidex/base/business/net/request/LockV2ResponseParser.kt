/*
 * Turns a raw response body into one callback result. The body is parsed as JSON, a status, a
 * message and a payload string are pulled from it, and NetCode.isNetOk chooses between success and
 * failure. On success the fixed target class LockV2Raw is checked against JSONObject, String,
 * Boolean and Any, each of which has its own delivery helper. Otherwise Gson builds a LockV2Raw,
 * which is handed to lockV2ResultSuccess. Blank payloads, Gson errors and statuses that are not ok
 * all end in lockV2Failed with the body's own status and message.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.net.bean.LockV2Raw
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

/**
 * Runs off the main thread, and every callback is switched to Dispatchers.Main. A body that is not
 * a JSON object is reported through lockV2Failed as NetCode.JSONException.
 */
suspend fun <T> parseLockV2Response(response: String, url: String, callback: INetCallback<T>?) {
    MLog.d("ResponseParserData：$response")
    val raw = try {
        JSONObject(response)
    } catch (e: JSONException) {
        withContext(Dispatchers.Main) {
            lockV2Failed(NetCode.JSONException.code, NetCode.JSONException.msg, callback, url)
        }
        return
    }
    // The status key wins over code, and a body with neither key yields 0; for example, {"code":5}
    // gives a status of 5.
    val status = if (raw.has("status")) raw.optInt("status") else if (raw.has("code")) raw.optInt("code") else 0
    val message = if (raw.has("message")) raw.optString("message") else ""
    // The data key wins over result, and optString returns a nested object as its JSON text, so
    // {"data":{"id":1}} gives {"id":1}; with neither key the whole body becomes the payload.
    val dataJson = if (raw.has("data")) {
        raw.optString("data")
    } else if (raw.has("result")) {
        raw.optString("result")
    } else {
        response
    }
    if (NetCode.isNetOk(status)) {
            val clazz = LockV2Raw::class
            val type: KClass<*> = clazz

            if (type == JSONObject::class) {
                withContext(Dispatchers.Main) {
                    lockV2MainDispatch(callback, dataJson)
                }
                return
            }
            
            if (type == String::class) {
                withContext(Dispatchers.Main) {
                    lockV2StringSuccess(callback, dataJson)
                }
                return
            }
            
            // A Boolean target ignores the payload and reports true.
            if (type == Boolean::class) {
                withContext(Dispatchers.Main) {
                    lockV2BooleanSuccess(callback)
                }
                return
            }
            
            if (type == Any::class) {
                withContext(Dispatchers.Main) {
                    lockV2ObjectSuccess(callback, dataJson)
                }
                return
            }
            
            // A Gson exception is reported with the body's status and message rather than a parse
            // code, so onFailed can receive a status that isNetOk accepted.
            try {
                // A blank payload is logged and reported, and the callback gets a failure.
                if (dataJson.isBlank()) {
                    MToast.showDebug("空数据")
                    MLog.e("接口异常--空数据")
                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                    withContext(Dispatchers.Main) {
                        lockV2Failed(status, message, callback, url)
                    }
                    return
                }
                
                // Gson maps the payload onto LockV2Raw by field name; the blank check above
                // matters because Gson returns null for empty input.
                val entity = Gson().fromJson(dataJson, LockV2Raw::class.java)
                withContext(Dispatchers.Main) {
                    lockV2ResultSuccess(callback, entity)
                }
            } catch (e: Exception) {
                MToast.showDebug("Exception:$e")
                MLog.e("接口异常--Exception:$e")
                MStatNew.hitHttpParseError(url, "T Exception:$e")
                withContext(Dispatchers.Main) {
                    lockV2Failed(status, message, callback, url)
                }
            }
    } else if (!NetCode.isNetOk(status)) {
        withContext(Dispatchers.Main) {
            lockV2Failed(status, message, callback, url)
        }
    }
}
