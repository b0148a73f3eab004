/*
 * Turns the string body of an RxJava response into a success or failure call on an INetCallback,
 * decoding successful payloads as UnregisterResult. onNext sends blank bodies straight to
 * onFailed. For any other body it starts a coroutine on the IO dispatcher, which reads a code, a
 * message and a payload from the JSON envelope. An ok code leads to Gson decoding; any other code
 * is passed on to onFailed unchanged. Inside the coroutine, every callback call is switched to
 * Dispatchers.Main. onError maps stream exceptions to NetCode pairs, and each failure path also
 * writes to MLog and MStatNew.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.UnregisterResult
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
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException

/**
 * 注销用户专用 Observer
 */
class UnregisterUserObserver(
    private val callBack: INetCallback<*>?,
    private val url: String
) : Observer<String> {

    /**
     * All delivery is driven from onNext and onError, so completion needs no action here.
     */
    override fun onComplete() {}

    /**
     * The Disposable is not kept, so this observer has no way to cancel the stream it observes.
     */
    override fun onSubscribe(d: Disposable) {}

    /**
     * Maps a stream error to a code and message for onFailed. HttpException keeps its HTTP status.
     * Every other error is classified by its cause, or by itself when it has none. The error is
     * recorded to stats twice: once raw here, once after mapping.
     */
    override fun onError(e: Throwable) {
        val callBack = this.callBack
        val requestUrl = this.url
        // Each branch of the when below assigns both code and msg, so both are definitely set
        // before they are used.
        var code: Int
        var msg: String

        // The raw exception is logged and counted before mapping, so the stats keep its original
        // text even when it ends up in the Default bucket.
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $e")

        when (e) {
            is HttpException -> {
                MLog.e("HttpException: " + e.code())
                // The HTTP status goes straight to the callback: a 503 reply is reported as code
                // 503, not as a NetCode value.
                code = e.code()
                msg = e.message ?: "服务端异常"
            }
            else -> {
                // e.cause is inspected, or e itself when it has no cause, so a bare
                // ConnectException or SocketTimeoutException maps to its own code.
                when (e.cause ?: e) {
                    is NullPointerException -> {
                        // Each branch takes its code and its message from the same NetCode entry,
                        // so the two always match.
                        code = NetCode.NullPointerException.code
                        msg = NetCode.NullPointerException.msg
                    }
                    is ConnectException -> {
                        code = NetCode.ConnectException.code
                        msg = NetCode.ConnectException.msg
                    }
                    is UnknownHostException -> {
                        code = NetCode.UnknownHostException.code
                        msg = NetCode.UnknownHostException.msg
                    }
                    is InterruptedException -> {
                        code = NetCode.InterruptedException.code
                        msg = NetCode.InterruptedException.msg
                    }
                    is SocketTimeoutException -> {
                        code = NetCode.SocketTimeoutException.code
                        msg = NetCode.SocketTimeoutException.msg
                    }
                    is JsonSyntaxException -> {
                        // Gson's JsonSyntaxException extends JsonParseException, so this branch
                        // has to stay above the JsonParseException branch. Otherwise syntax errors
                        // would be reported under the broader code.
                        code = NetCode.JsonSyntaxException.code
                        msg = NetCode.JsonSyntaxException.msg
                    }
                    is JsonParseException -> {
                        code = NetCode.JsonParseException.code
                        msg = NetCode.JsonParseException.msg
                    }
                    is JSONException -> {
                        code = NetCode.JSONException.code
                        msg = NetCode.JSONException.msg
                    }
                    else -> {
                        // Anything not listed falls to Default, including an HttpException that
                        // arrives only as the cause of another exception.
                        code = NetCode.Default.code
                        msg = NetCode.Default.msg
                    }
                }
            }
        }

        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$requestUrl")
        MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$code errorMsg=$msg")
        // With a null callback, the failure is only logged and counted.
        callBack?.onFailed(code, msg)
    }

    /**
     * After the blank check, the work runs asynchronously, so onNext returns before the callback
     * has been invoked.
     */
    override fun onNext(value: String) {
        val callBack = this.callBack
        val requestUrl = this.url
        var errorCode: Int
        var errorMsg: String

        // isBlank also catches bodies made only of whitespace, such as "  \n". These are reported
        // as null data without starting a coroutine.
        if (value.isBlank()) {
            errorCode = NetCode.NullDataException.code
            errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
            MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
            return
        }

        try {
            // A fresh scope is created for each response, with no parent job. Nothing outside can
            // cancel it, and it runs until it has delivered or returned.
            CoroutineScope(Dispatchers.IO).launch {
                MLog.d("ResponseParserData：$value")
                val json = try {
                    JSONObject(value)
                } catch (e: JSONException) {
                    // A body that is not a JSON object, such as "[1]" or plain text, goes to
                    // ResponseParser.onErrorParse on the main thread, and the coroutine then stops
                    // without calling the callback itself.
                    withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack, requestUrl) }
                    return@launch
                }
                // 解析错误码 字段为 status 或 code
                val code = when {
                    // status wins over code when both are present: {"status":200,"code":500} gives
                    // 200. A non-numeric value gives 0, as does a body with neither key.
                    // NetCode.isNetOk decides whether 0 counts as success.
                    json.has("status") -> json.optInt("status")
                    json.has("code") -> json.optInt("code")
                    else -> 0
                }

                // 解析描述信息 字段为 message
                val message = when {
                    // A missing message becomes an empty string, so onFailed never receives null
                    // from this path.
                    json.has("message") -> json.optString("message")
                    else -> ""
                }

                var newJsonStr = when {
                    // data wins over result, and a nested object is read as its JSON text:
                    // {"data":{"id":7}} yields {"id":7}. When neither key is present, the whole
                    // body becomes the payload.
                    json.has("data") -> json.optString("data")
                    json.has("result") -> json.optString("result")
                    else -> value
                }

                if (NetCode.isNetOk(code)) {
                    // The checks below pick a delivery form by comparing against this class.
                    // UnregisterResult matches none of JSONObject, String, Boolean or Any, so it
                    // is handled by the Gson branch.
                    val type: KClass<*> = UnregisterResult::class
                    // 处理返回类型为 JSONObject 的情况
                    if (type == JSONObject::class) {
                        withContext(Dispatchers.Main) {
                            (callBack as? INetCallback<JSONObject>)?.onSuccess(JSONObject(newJsonStr))
                        }
                    } else if (type == String::class) {
                        withContext(Dispatchers.Main) {
                            (callBack as? INetCallback<String>)?.onSuccess(newJsonStr)
                        }
                    } else if (type == Boolean::class) {
                        // In the Boolean form the payload is ignored, and true is delivered
                        // whenever the code is ok.
                        withContext(Dispatchers.Main) {
                            (callBack as? INetCallback<Boolean>)?.onSuccess(true)
                        }
                    } else if (type == Any::class) {
                        withContext(Dispatchers.Main) {
                            (callBack as? INetCallback<Any>)?.onSuccess(newJsonStr)
                        }
                    } else {
                        // 处理自定义实体类
                        try {
                            // A blank payload on a success code is reported through onFailed as
                            // null data, after a debug toast, a log line and a stat.
                            if (!newJsonStr.isBlank()) {
                                // A new Gson instance decodes the payload. A malformed or
                                // mismatched payload throws, and the catch below reports that as a
                                // JsonSyntaxException failure.
                                val result = Gson().fromJson(newJsonStr, UnregisterResult::class.java)
                                withContext(Dispatchers.Main) {
                                    (callBack as? INetCallback<UnregisterResult>)?.onSuccess(result)
                                }
                            } else {
                                MToast.showDebug("空数据")
                                MLog.e("接口异常--空数据")
                                MStatNew.hitHttpParseError(requestUrl, "请求结果空数据")
                                withContext(Dispatchers.Main) {
                                    callBack?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                }
                            }
                        } catch (e: Exception) {
                            // withContext rethrows what its block throws, so an exception thrown
                            // inside onSuccess on the main thread also lands here and is reported
                            // as a JsonSyntaxException failure.
                            MToast.showDebug("Exception:$e")
                            MLog.e("接口异常--Exception:$e")
                            MStatNew.hitHttpParseError(requestUrl, "T Exception:$e")
                            withContext(Dispatchers.Main) {
                                callBack?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                            }
                        }
                    }
                } else {
                    // The server's values are passed on unchanged: status 401 with message
                    // "expired" reaches onFailed as 401 and "expired". Logging happens on the main
                    // thread here.
                    withContext(Dispatchers.Main) {
                        MLog.e("网络请求失败 errorCode=$code errorMsg=$message url=$requestUrl")
                        MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$code errorMsg=$message")
                        callBack?.onFailed(code, message)
                    }
                }
            }
        } catch (e: JsonParseException) {
            // Each exception caught here is counted three times in stats: by its type, as raw
            // text, and again after mapping.
            MStatNew.hitHttpParseError(requestUrl, "JsonParseException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $e")
            // Unlike onError, only e.cause is matched here, so an exception that has no cause
            // always gets the Default code.
            when (e.cause) {
                is NullPointerException -> {
                    errorCode = NetCode.NullPointerException.code
                    errorMsg = NetCode.NullPointerException.msg
                }
                is ConnectException -> {
                    errorCode = NetCode.ConnectException.code
                    errorMsg = NetCode.ConnectException.msg
                }
                is UnknownHostException -> {
                    errorCode = NetCode.UnknownHostException.code
                    errorMsg = NetCode.UnknownHostException.msg
                }
                is InterruptedException -> {
                    errorCode = NetCode.InterruptedException.code
                    errorMsg = NetCode.InterruptedException.msg
                }
                is SocketTimeoutException -> {
                    errorCode = NetCode.SocketTimeoutException.code
                    errorMsg = NetCode.SocketTimeoutException.msg
                }
                is JsonSyntaxException -> {
                    errorCode = NetCode.JsonSyntaxException.code
                    errorMsg = NetCode.JsonSyntaxException.msg
                }
                is JsonParseException -> {
                    errorCode = NetCode.JsonParseException.code
                    errorMsg = NetCode.JsonParseException.msg
                }
                is JSONException -> {
                    errorCode = NetCode.JSONException.code
                    errorMsg = NetCode.JSONException.msg
                }
                else -> {
                    errorCode = NetCode.Default.code
                    errorMsg = NetCode.Default.msg
                }
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
            MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")
            // These handlers sit outside the coroutine, so they call onFailed on the thread that
            // called onNext, without switching to Dispatchers.Main.
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(requestUrl, "JSONException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $e")
            // This is the same cause-only mapping as the JsonParseException handler: a
            // JSONException with no cause is reported with the Default code.
            when (e.cause) {
                is NullPointerException -> {
                    errorCode = NetCode.NullPointerException.code
                    errorMsg = NetCode.NullPointerException.msg
                }
                is ConnectException -> {
                    errorCode = NetCode.ConnectException.code
                    errorMsg = NetCode.ConnectException.msg
                }
                is UnknownHostException -> {
                    errorCode = NetCode.UnknownHostException.code
                    errorMsg = NetCode.UnknownHostException.msg
                }
                is InterruptedException -> {
                    errorCode = NetCode.InterruptedException.code
                    errorMsg = NetCode.InterruptedException.msg
                }
                is SocketTimeoutException -> {
                    errorCode = NetCode.SocketTimeoutException.code
                    errorMsg = NetCode.SocketTimeoutException.msg
                }
                is JsonSyntaxException -> {
                    errorCode = NetCode.JsonSyntaxException.code
                    errorMsg = NetCode.JsonSyntaxException.msg
                }
                is JsonParseException -> {
                    errorCode = NetCode.JsonParseException.code
                    errorMsg = NetCode.JsonParseException.msg
                }
                is JSONException -> {
                    errorCode = NetCode.JSONException.code
                    errorMsg = NetCode.JSONException.msg
                }
                else -> {
                    errorCode = NetCode.Default.code
                    errorMsg = NetCode.Default.msg
                }
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
            MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(requestUrl, "Exception:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(requestUrl, "onErrorParse: $e")
            // An HttpException keeps its HTTP status here, just as in onError. Any other exception
            // is mapped by its cause alone.
            when (e) {
                is HttpException -> {
                    MLog.e("HttpException: " + e.code())
                    errorCode = e.code()
                    errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    // The HttpException branch logs and calls onFailed inside itself, so the calls
                    // after the inner when below do not run a second time for it.
                    callBack?.onFailed(errorCode, errorMsg)
                }
                else -> {
                    when (e.cause) {
                        is NullPointerException -> {
                            errorCode = NetCode.NullPointerException.code
                            errorMsg = NetCode.NullPointerException.msg
                        }
                        is ConnectException -> {
                            errorCode = NetCode.ConnectException.code
                            errorMsg = NetCode.ConnectException.msg
                        }
                        is UnknownHostException -> {
                            errorCode = NetCode.UnknownHostException.code
                            errorMsg = NetCode.UnknownHostException.msg
                        }
                        is InterruptedException -> {
                            errorCode = NetCode.InterruptedException.code
                            errorMsg = NetCode.InterruptedException.msg
                        }
                        is SocketTimeoutException -> {
                            errorCode = NetCode.SocketTimeoutException.code
                            errorMsg = NetCode.SocketTimeoutException.msg
                        }
                        is JsonSyntaxException -> {
                            errorCode = NetCode.JsonSyntaxException.code
                            errorMsg = NetCode.JsonSyntaxException.msg
                        }
                        is JsonParseException -> {
                            errorCode = NetCode.JsonParseException.code
                            errorMsg = NetCode.JsonParseException.msg
                        }
                        is JSONException -> {
                            errorCode = NetCode.JSONException.code
                            errorMsg = NetCode.JSONException.msg
                        }
                        else -> {
                            errorCode = NetCode.Default.code
                            errorMsg = NetCode.Default.msg
                        }
                    }
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$requestUrl")
                    MStatNew.hitHttpParseError(requestUrl, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    // With a null callback, this path leaves only the log line and the stat
                    // entries behind.
                    callBack?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }
}
