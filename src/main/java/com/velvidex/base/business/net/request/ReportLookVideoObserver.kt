/*
 * Turns the raw text of one RxJava response into a call on an optional INetCallback, logging and
 * recording through MStatNew each failure it reports. onNext rejects blank text at once, then
 * parses on a coroutine in Dispatchers.IO: it reads a status from "status" or "code", a message
 * from "message" and a payload from "data" or "result", then switches to Dispatchers.Main to call
 * onSuccess or onFailed. onError maps a Retrofit HttpException to its HTTP code and any other
 * throwable to a NetCode entry chosen by exception type. The url tags every log and stat record
 * and is handed to ResponseParser on parse errors; onSubscribe and onComplete do nothing.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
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

/**
 * callBack may be null, in which case every outcome is still logged and recorded but reported to
 * no one.
 */
class ReportLookVideoObserver(private val callBack: INetCallback<Any>?, private val url: String) :
    Observer<String> {
    /**
     * The Disposable is not stored, and nothing in this class disposes of the subscription.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Only the blank check runs on the calling thread; for non-blank text this returns before
     * parsing finishes, and the parsed result reaches callBack later from the coroutine.
     */
    override fun onNext(res: String) {
        // Empty or whitespace-only text, e.g. "  ", is reported as NetCode.NullDataException on
        // the caller's thread without any parsing.
        if (res.isNullOrBlank()) {
            // 服务端异常 -请求数据结果为空
            val code = NetCode.NullDataException.code
            val msg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
        } else {
            try {
                // A new scope is built for each response and no Job is kept, so the work is not
                // tied to any lifecycle and runs on IO threads until it returns.
                CoroutineScope(Dispatchers.IO).launch {
                    // Expected type of the "data" payload
                    val any: Class<*> = Any::class.java
                    MLog.d("ResponseParserData：$res")
                    // Text that is not a JSON object, such as a bare array or an HTML page, fails
                    // here and is handed to ResponseParser.onErrorParse on the main thread, which
                    // ends the coroutine.
                    val jsonObject = try {
                        JSONObject(res)
                    } catch (e: JSONException) {
                        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack, url) }
                        return@launch
                    }
                    // "status" wins over "code" when both exist: {"status":1,"code":200} gives 1.
                    // A missing key gives 0, and optInt also gives 0 for a value it cannot read as
                    // a number, such as "ok".
                    val status: Int = if (jsonObject.has("status")) {
                        jsonObject.optInt("status")
                    } else if (jsonObject.has("code")) {
                        jsonObject.optInt("code")
                    } else {
                        0
                    }
                    // A missing "message" leaves msg empty, and that empty text is what onFailed
                    // receives below.
                    val msg: String = if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        ""
                    }
                    // The payload lookup falls back to the whole response: {"data":{"id":7}}
                    // yields the text {"id":7}, {"result":"x"} yields x, and a body with neither
                    // key yields res itself.
                    val data: String = if (jsonObject.has("data")) {
                        jsonObject.optString("data")
                    } else if (jsonObject.has("result")) {
                        jsonObject.optString("result")
                    } else {
                        res
                    }
                    when {
                        // NetCode.isNetOk on the status read above decides success; the inner when
                        // then picks a delivery form by the class held in any.
                        NetCode.isNetOk(status) -> when (any) {
                            JSONObject::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(JSONObject(data))
                                }
                                return@launch
                            }
                            String::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(data)
                                }
                                return@launch
                            }
                            Boolean::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(true)
                                }
                                return@launch
                            }
                            // With any set to Any::class.java, this is the branch that matches, so
                            // callBack receives the payload as a String, not as a parsed object,
                            // on the main thread.
                            Any::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(data)
                                }
                                return@launch
                            }
                            else -> {
                                try {
                                    // A blank payload ends here with a debug toast, a log line and
                                    // a stat record, and callBack hears neither success nor
                                    // failure.
                                    if (data.isBlank()) {
                                        MToast.showDebug("空数据")
                                        MLog.e("接口异常--空数据")
                                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                                        return@launch
                                    }
                                    // A Gson failure here, e.g. JsonSyntaxException for text that
                                    // does not fit the class, is caught just below and only logged
                                    // and recorded; callBack is not told.
                                    val dataObj = Gson().fromJson(data, any)
                                    withContext(Dispatchers.Main) {
                                        callBack?.onSuccess(dataObj)
                                    }
                                } catch (e: Exception) {
                                    MToast.showDebug("Exception:$e")
                                    MLog.e("接口异常--Exception:$e")
                                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                                }
                                return@launch
                            }
                        }
                        // A status that isNetOk rejects becomes the failure code: if 401 is
                        // rejected, {"status":401,"message":"x"} gives onFailed(401, "x"), with
                        // the log and stat calls also made on the main thread.
                        !NetCode.isNetOk(status) -> {
                            withContext(Dispatchers.Main) {
                                MLog.e("网络请求失败 errorCode=$status errorMsg=$msg url=$url")
                                MStatNew.hitHttpParseError(
                                    url,
                                    "onError errorCode=$status errorMsg=$msg"
                                )
                                callBack?.onFailed(status, msg)
                            }
                            return@launch
                        }
                    }
                }
            } catch (e: JsonParseException) {
                // Two stat records for the exception come before the one for the mapped code, so
                // each failure here leaves three entries under the url.
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // The code comes from the exception's cause, not the exception: a
                // JsonParseException wrapping a SocketTimeoutException maps to
                // NetCode.SocketTimeoutException, and a null cause falls to NetCode.Default.
                val errorCode = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException.code
                    is ConnectException -> NetCode.ConnectException.code
                    is UnknownHostException -> NetCode.UnknownHostException.code
                    is InterruptedException -> NetCode.InterruptedException.code
                    is SocketTimeoutException -> NetCode.SocketTimeoutException.code
                    is JsonSyntaxException -> NetCode.JsonSyntaxException.code
                    is JsonParseException -> NetCode.JsonParseException.code
                    is JSONException -> NetCode.JSONException.code
                    else -> NetCode.Default.code
                }
                // Keeps the same order of checks as the code mapping above, so code and msg always
                // come from the same NetCode entry.
                val errorMsg = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException.msg
                    is ConnectException -> NetCode.ConnectException.msg
                    is UnknownHostException -> NetCode.UnknownHostException.msg
                    is InterruptedException -> NetCode.InterruptedException.msg
                    is SocketTimeoutException -> NetCode.SocketTimeoutException.msg
                    is JsonSyntaxException -> NetCode.JsonSyntaxException.msg
                    is JsonParseException -> NetCode.JsonParseException.msg
                    is JSONException -> NetCode.JSONException.msg
                    else -> NetCode.Default.msg
                }
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } catch (e: JSONException) {

                // Uses the same cause-based mapping as the JsonParseException branch, so a
                // JSONException with no cause reports NetCode.Default, not NetCode.JSONException.
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val errorCode = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException.code
                    is ConnectException -> NetCode.ConnectException.code
                    is UnknownHostException -> NetCode.UnknownHostException.code
                    is InterruptedException -> NetCode.InterruptedException.code
                    is SocketTimeoutException -> NetCode.SocketTimeoutException.code
                    is JsonSyntaxException -> NetCode.JsonSyntaxException.code
                    is JsonParseException -> NetCode.JsonParseException.code
                    is JSONException -> NetCode.JSONException.code
                    else -> NetCode.Default.code
                }
                val errorMsg = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException.msg
                    is ConnectException -> NetCode.ConnectException.msg
                    is UnknownHostException -> NetCode.UnknownHostException.msg
                    is InterruptedException -> NetCode.InterruptedException.msg
                    is SocketTimeoutException -> NetCode.SocketTimeoutException.msg
                    is JsonSyntaxException -> NetCode.JsonSyntaxException.msg
                    is JsonParseException -> NetCode.JsonParseException.msg
                    is JSONException -> NetCode.JSONException.msg
                    else -> NetCode.Default.msg
                }
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } catch (e: Exception) {
                // Other exception types land here; their stat and log lines are written before the
                // split between HTTP and other errors.
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // A Retrofit HttpException keeps its HTTP status as the code, e.g. 503, with its
                // message, or 服务端异常 when the message is null.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    val errorCode = e.code()
                    val errorMsg =
                        e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                } else {
                    // Non-HTTP exceptions use the same cause-based mapping, where a null cause
                    // gives NetCode.Default.
                    val errorCode = when (e.cause) {
                        is NullPointerException -> NetCode.NullPointerException.code
                        is ConnectException -> NetCode.ConnectException.code
                        is UnknownHostException -> NetCode.UnknownHostException.code
                        is InterruptedException -> NetCode.InterruptedException.code
                        is SocketTimeoutException -> NetCode.SocketTimeoutException.code
                        is JsonSyntaxException -> NetCode.JsonSyntaxException.code
                        is JsonParseException -> NetCode.JsonParseException.code
                        is JSONException -> NetCode.JSONException.code
                        else -> NetCode.Default.code
                    }
                    val errorMsg = when (e.cause) {
                        is NullPointerException -> NetCode.NullPointerException.msg
                        is ConnectException -> NetCode.ConnectException.msg
                        is UnknownHostException -> NetCode.UnknownHostException.msg
                        is InterruptedException -> NetCode.InterruptedException.msg
                        is SocketTimeoutException -> NetCode.SocketTimeoutException.msg
                        is JsonSyntaxException -> NetCode.JsonSyntaxException.msg
                        is JsonParseException -> NetCode.JsonParseException.msg
                        is JSONException -> NetCode.JSONException.msg
                        else -> NetCode.Default.msg
                    }
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * Called by RxJava for upstream failures such as a network error or a non-2xx response;
     * callBack is invoked directly on the thread that delivers the error, with no switch to Main.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // A 404 from Retrofit gives onFailed(404, ...) with the exception's message text as the
        // second argument.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            val errorCode = e.code()
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            // This has the same mapping as in onNext: the cause type picks the NetCode, e itself
            // stands in for a null cause, and an unlisted type gives NetCode.Default.
            val errorCode = when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException.code
                is ConnectException -> NetCode.ConnectException.code
                is UnknownHostException -> NetCode.UnknownHostException.code
                is InterruptedException -> NetCode.InterruptedException.code
                is SocketTimeoutException -> NetCode.SocketTimeoutException.code
                is JsonSyntaxException -> NetCode.JsonSyntaxException.code
                is JsonParseException -> NetCode.JsonParseException.code
                is JSONException -> NetCode.JSONException.code
                else -> NetCode.Default.code
            }
            // Matches on the same subject as errorCode, so a bare UnknownHostException with no
            // cause gives both the code and the msg of NetCode.UnknownHostException.
            val errorMsg = when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException.msg
                is ConnectException -> NetCode.ConnectException.msg
                is UnknownHostException -> NetCode.UnknownHostException.msg
                is InterruptedException -> NetCode.InterruptedException.msg
                is SocketTimeoutException -> NetCode.SocketTimeoutException.msg
                is JsonSyntaxException -> NetCode.JsonSyntaxException.msg
                is JsonParseException -> NetCode.JsonParseException.msg
                is JSONException -> NetCode.JSONException.msg
                else -> NetCode.Default.msg
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * Nothing happens on completion; every result is reported from onNext or onError.
     */
    override fun onComplete() {

    }
}
