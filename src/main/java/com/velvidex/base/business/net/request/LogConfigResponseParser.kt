/*
 * Turns a raw response string into a DoubleLogConfig and reports the outcome to an optional
 * callback on the main dispatcher. parse reads an envelope: the code comes from status or code,
 * the text from message, and the payload from data or result, falling back to the whole response.
 * A success code leads to Gson decoding of the payload. A failure code or an unusable payload is
 * logged, counted through MStatNew and sent to onFailed. parse must run inside a coroutine, since
 * every callback is delivered through withContext(Dispatchers.Main).
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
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
 * One instance handles one response. With a null callback, logging and stat hits still happen but
 * no result is delivered.
 */
internal class LogConfigResponseParser(
    private val response: String,
    private val url: String,
    private val callback: INetCallback<DoubleLogConfig>?
) {
    suspend fun parse() {
        MLog.d("ResponseParserData：${response}")
        // Malformed JSON is reported through onFailed as NetCode.JSONException.
        val dataJson = try {
            JSONObject(response)
        } catch (e: JSONException) {
            withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callback, url) }
            return
        }
        // status takes precedence over code, and a body with neither yields 0. For example,
        // {"code":200,"data":{}} gives 200.
        val errorCode = when {
            dataJson.has("status") -> dataJson.optInt("status")
            dataJson.has("code") -> dataJson.optInt("code")
            else -> 0
        }
        val errorMsg = when {
            dataJson.has("message") -> dataJson.optString("message")
            else -> ""
        }
        // Without data or result, the whole response text becomes the payload, so a bare config
        // object still decodes. optString returns a nested object as its JSON text.
        val data = when {
            dataJson.has("data") -> dataJson.optString("data")
            dataJson.has("result") -> dataJson.optString("result")
            else -> response
        }
        if (NetCode.isNetOk(errorCode)) {
            val resultClass = DoubleLogConfig::class
            when (resultClass) {
                JSONObject::class -> {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(JSONObject(data) as DoubleLogConfig)
                    }
                }
                String::class -> {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(data as DoubleLogConfig)
                    }
                }
                Boolean::class -> {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(true as DoubleLogConfig)
                    }
                }
                Any::class -> {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(data as DoubleLogConfig)
                    }
                }
                else -> {
                    // Blank data or a Gson failure is logged, reported and passed to onFailed.
                    try {
                        if (data.isNotBlank()) {
                            // A payload of the literal text null makes Gson return null, and the
                            // non-null declaration then throws, which lands in the catch below.
                            val userInfoResult: DoubleLogConfig =
                                Gson().fromJson(data, DoubleLogConfig::class.java)
                            // onSuccess runs inside the try, so an exception thrown by the
                            // callback is also reported as a parse failure through onFailed.
                            withContext(Dispatchers.Main) {
                                callback?.onSuccess(userInfoResult)
                            }
                        } else {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(
                                url,
                                "请求结果空数据"
                            )
                            withContext(Dispatchers.Main) {
                                // errorCode here is the success code, so this failure carries a
                                // code that NetCode.isNetOk accepts.
                                callback?.onFailed(errorCode, "请求结果空数据")
                            }
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(
                            url,
                            "T Exception:$e"
                        )
                        withContext(Dispatchers.Main) {
                            callback?.onFailed(errorCode, "Exception:$e")
                        }
                    }
                }
            }
        } else {
            if (!NetCode.isNetOk(errorCode)) {
                withContext(Dispatchers.Main) {
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    // The server's message is passed through unchanged, and it is empty when the
                    // body has no message field.
                    callback?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }
}
