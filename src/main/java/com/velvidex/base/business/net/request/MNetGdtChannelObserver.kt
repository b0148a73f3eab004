/*
 * Turns the raw String bodies of an Rx request into GdtGuiYinData results or error codes for a
 * nullable INetCallback. onNext rejects a blank body and parses the text as a JSON object. A
 * coroutine on the IO dispatcher then reads a status from "status" or "code" and a payload from
 * "data", "result" or the whole body. It either deserializes the payload with Gson or hands a
 * non-OK status to ResponseParser.onError. onError maps stream failures to an HTTP status or a
 * NetCode. Failure paths log through MLog and report to MStatNew.hitHttpParseError under url
 * before calling onFailed, and onSubscribe and onComplete do nothing.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.GdtGuiYinData
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException

internal class MNetGdtChannelObserver
/**
 * Every delivery goes through a safe call on callBack, so with null the outcome is only logged and
 * reported. url is never requested here; it only tags log lines, stats entries and the
 * ResponseParser.onError call.
 */
internal constructor(
    private val callBack: INetCallback<GdtGuiYinData>?,
    private val url: String
) : Observer<String> {


    // An HTTP error keeps the server's status code. Any other error is classified by its cause,
    // or by the exception itself when it has no cause.
    override fun onError(e: Throwable) {
        val callBack: INetCallback<GdtGuiYinData>? = callBack
        val url = url
        MLog.e("onErrorParse: $e")
        // The raw exception is reported here and the classified code again below, so one failure
        // produces two hitHttpParseError entries.
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        if (e is HttpException) {
            MLog.e("HttpException: " + e.code())
            val errorCode = e.code()
            // An HttpException carries the HTTP status, for example 404 or 500, which goes to
            // onFailed as is rather than as a NetCode; a null message is replaced by a fixed text.
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=$errorCode errorMsg=$errorMsg"
            )
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            // Gson's JsonSyntaxException is a subclass of JsonParseException, so it must be tested
            // first or syntax errors would get the general code. Example: an exception whose cause
            // is SocketTimeoutException yields NetCode.SocketTimeoutException, while a bare
            // ConnectException with no cause is matched by itself and yields
            // NetCode.ConnectException.
            val errorCode = when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException
                is ConnectException -> NetCode.ConnectException
                is UnknownHostException -> NetCode.UnknownHostException
                is InterruptedException -> NetCode.InterruptedException
                is SocketTimeoutException -> NetCode.SocketTimeoutException
                is JsonSyntaxException -> NetCode.JsonSyntaxException
                is JsonParseException -> NetCode.JsonParseException
                is JSONException -> NetCode.JSONException
                else -> NetCode.Default
            }
            val errorMsg = errorCode.msg
            MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${errorCode.code} errorMsg=$errorMsg"
            )
            callBack?.onFailed(errorCode.code, errorMsg)
        }
    }

    override fun onComplete() {}
    override fun onSubscribe(d: Disposable) {}
    // Runs for each emitted body. Only the blank check and the JSONObject parse run on the calling
    // thread; the rest runs in the coroutine below, so onNext returns before the callback fires on
    // the success and server-error paths.
    override fun onNext(value: String) {
        val parser = ResponseParser
        val callBack: INetCallback<GdtGuiYinData>? = callBack
        val url = url
        val responseData: String = value
        // isBlank also catches whitespace-only text such as a lone newline, which goes to onFailed
        // with NetCode.NullDataException before any JSON parsing or coroutine starts.
        if (responseData.isBlank()) {
            val errorCode: NetCode = NetCode.NullDataException
            val errorMsg = errorCode.msg
            MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode.code} errorMsg=$errorMsg")
            callBack?.onFailed(errorCode.code, errorMsg)
            return
        }
        try {
            // The body is parsed here so a malformed body reaches the catch blocks below. The
            // unwrapping runs on the IO dispatcher, and every callback is switched back to `Main`
            // with `withContext`.
            val json = JSONObject(responseData)
            // A new scope with no stored Job is made per response, so nothing cancels this work.
            // launch returns at once, so an exception thrown inside the block never reaches the
            // catch clauses of this try; the inner try covers Gson failures.
            CoroutineScope(Dispatchers.IO).launch {
                MLog.d("ResponseParserData：$responseData")
                // 这里进行服务器数据拆包

                // 这里进行服务器数据拆包
                var status = 0
                if (json.has("status")) {
                    status = json.optInt("status")
                } else if (json.has("code")) {
                    status = json.optInt("code")
                }
                // message is only read on the non-OK path, where it goes to
                // ResponseParser.onError.
                val message =
                    if (json.has("message")) json.optString("message") else ""

                var data = ""
                // The payload comes from "data", else "result", else the whole body. optString
                // turns a nested object into its JSON text, so {"status":1,"data":{"a":1}} yields
                // the text {"a":1}, which Gson parses below.
                data = if (json.has("data")) {
                    json.optString("data")
                } else if (json.has("result")) {
                    json.optString("result")
                } else {
                    responseData
                }
                if (NetCode.isNetOk(status)) {
                    // 请求成功
                    if (GdtGuiYinData::class.java == JSONObject::class.java) {
                        // 泛型为 JSONObject
                        withContext(Dispatchers.Main) {
                            callBack?.onSuccess(JSONObject(data) as GdtGuiYinData)
                        }
                        return@launch
                    }
                    if (GdtGuiYinData::class.java == String::class.java) {
                        // 泛型为 String
                        withContext(Dispatchers.Main) {
                            callBack?.onSuccess(data as GdtGuiYinData)
                        }
                        return@launch
                    }
                    if (GdtGuiYinData::class.java == Boolean::class.java) {
                        // 泛型为 Boolean
                        withContext(Dispatchers.Main) {
                            callBack?.onSuccess(true as GdtGuiYinData)
                        }
                        return@launch
                    }
                    if (GdtGuiYinData::class.java == Any::class.java) {
                        // 泛型为 Object
                        withContext(Dispatchers.Main) {
                            callBack?.onSuccess(data as GdtGuiYinData)
                        }
                        return@launch
                    }
                    try {
                        // A blank payload with an OK status is logged, reported to stats and
                        // reported to `onFailed`.
                        if (data.isNotBlank()) {
                            // Deserialization runs on the IO thread and only the callback is moved
                            // to Main. Malformed payload text or a value of the wrong JSON type
                            // makes Gson throw, which the catch below handles.
                            val `object` = Gson().fromJson(data, GdtGuiYinData::class.java)
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(`object`)
                            }
                        } else {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(
                                url,
                                "请求结果空数据"
                            )
                            withContext(Dispatchers.Main) {
                                callBack?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                            }
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(
                            url,
                            "T Exception:$e"
                        )
                        // Only Gson's exceptions get their own codes, with the subclass
                        // JsonSyntaxException tested first. Anything else, including an exception
                        // thrown by the callback itself and rethrown by withContext, maps to
                        // NetCode.Default.
                        val errorCode = when (e) {
                            is JsonSyntaxException -> NetCode.JsonSyntaxException
                            is JsonParseException -> NetCode.JsonParseException
                            else -> NetCode.Default
                        }
                        withContext(Dispatchers.Main) {
                            callBack?.onFailed(errorCode.code, errorCode.msg)
                        }
                    }
                } else {
                    // 不是网络出现超时，是访问正常，但是请求失败
                    withContext(Dispatchers.Main) {
                        // The server's status and message pass through unchanged together with the
                        // nullable callback and url; what the caller receives on this path is
                        // decided by ResponseParser.onError.
                        parser.onError(status, message, callBack, url)
                    }
                }
            }
        } catch (e: JsonParseException) {
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            val errorCode = when (e.cause) {
                is NullPointerException -> NetCode.NullPointerException
                is ConnectException -> NetCode.ConnectException
                is UnknownHostException -> NetCode.UnknownHostException
                is InterruptedException -> NetCode.InterruptedException
                is SocketTimeoutException -> NetCode.SocketTimeoutException
                is JsonSyntaxException -> NetCode.JsonSyntaxException
                is JsonParseException -> NetCode.JsonParseException
                is JSONException -> NetCode.JSONException
                else -> NetCode.Default
            }
            val errorMsg = errorCode.msg
            MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${errorCode.code} errorMsg=$errorMsg"
            )
            callBack?.onFailed(errorCode.code, errorMsg)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // The exception itself is the fallback when it has no cause, so a plain syntax error
            // in the body yields NetCode.JSONException.
            val errorCode = when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException
                is ConnectException -> NetCode.ConnectException
                is UnknownHostException -> NetCode.UnknownHostException
                is InterruptedException -> NetCode.InterruptedException
                is SocketTimeoutException -> NetCode.SocketTimeoutException
                is JsonSyntaxException -> NetCode.JsonSyntaxException
                is JsonParseException -> NetCode.JsonParseException
                is JSONException -> NetCode.JSONException
                else -> NetCode.Default
            }
            val errorMsg = errorCode.msg
            MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${errorCode.code} errorMsg=$errorMsg"
            )
            // onFailed in these catch clauses runs on the thread that called onNext, not switched
            // to Main as in the coroutine path.
            callBack?.onFailed(errorCode.code, errorMsg)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            if (e is HttpException) {
                MLog.e("HttpException: " + e.code())
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                )
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Only e.cause is matched here, so an exception without a cause maps to
                // NetCode.Default.
                val errorCode = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException
                    is ConnectException -> NetCode.ConnectException
                    is UnknownHostException -> NetCode.UnknownHostException
                    is InterruptedException -> NetCode.InterruptedException
                    is SocketTimeoutException -> NetCode.SocketTimeoutException
                    is JsonSyntaxException -> NetCode.JsonSyntaxException
                    is JsonParseException -> NetCode.JsonParseException
                    is JSONException -> NetCode.JSONException
                    else -> NetCode.Default
                }
                val errorMsg = errorCode.msg
                MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=${errorCode.code} errorMsg=$errorMsg"
                )
                callBack?.onFailed(errorCode.code, errorMsg)
            }
        }
    }
}
