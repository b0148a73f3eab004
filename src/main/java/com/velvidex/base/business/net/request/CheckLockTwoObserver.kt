/*
 * Turns a raw string response into either a success delivery or an onFailed call on the given
 * INetCallback, logging and recording a parse stat for the url on each failure. onNext rejects a
 * blank body, builds a JSONObject, then in an IO coroutine reads the status code, message and
 * payload and switches to the main dispatcher to hand the payload to a Post* helper or, for a
 * non-ok code, to ResponseParser.onError. Exceptions and stream errors are turned into a NetCode
 * code and message by matching the exception's type, or an HttpException's status code is passed
 * through. The observer keeps no state between calls besides the callback and url it was built
 * with.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.base.net.request.PostAnyResult
import com.velvidex.base.business.base.net.request.PostBooleanSuccess
import com.velvidex.base.business.base.net.request.PostResultDispatcher
import com.velvidex.base.business.base.net.request.PostStringResult
import com.velvidex.base.business.base.net.request.PostStringSuccess
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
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

class CheckLockTwoObserver(
    private val callBack: INetCallback<String>?,
    private val url: String
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}

    override fun onNext(value: String) {
        // isBlank covers both "" and whitespace-only bodies such as "   ", so neither reaches the
        // JSON parser; both become NetCode.NullDataException.
        if (value.isBlank()) {
            val code = NetCode.NullDataException
            // The nested also blocks only bind the code and message to names so that the log line,
            // the stat and onFailed all report the same pair.
            code.code.also { errorCode ->
                code.msg.also { errorMsg ->
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    // A null callBack turns every delivery in this class into a no-op; logging and
                    // stats still happen.
                    callBack?.onFailed(errorCode, errorMsg)
                }
            }
        } else {
            try {
                // The body is turned into a JSONObject on the thread that called onNext, the
                // fields are read on Dispatchers.IO, and each result inside the coroutine is handed
                // over on Dispatchers.Main. The catch blocks below run on the thread that called
                // onNext.
                val responseData = JSONObject(value)
                // A new scope is created on each call and is not tied to any lifecycle, so onNext
                // returns as soon as the coroutine is launched and delivery happens later.
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：" + value)
                    // "status" wins over "code" when both are present, so {"status":1,"code":200}
                    // yields 1; with neither key the code is 0, and optInt also reads a
                    // non-numeric value as 0.
                    val code = if (responseData.has("status")) {
                        responseData.optInt("status")
                    } else if (responseData.has("code")) {
                        responseData.optInt("code")
                    } else {
                        0
                    }

                    // A missing "message" becomes "", which is what ResponseParser.onError
                    // receives for a failure without text.
                    val message = if (responseData.has("message")) {
                        responseData.optString("message")
                    } else {
                        ""
                    }
                    // "data" wins over "result"; with neither key the whole body is delivered.
                    // optString gives a nested object back as JSON text, so
                    // {"code":0,"data":{"a":1}} yields the string {"a":1}.
                    val dataResult = if (responseData.has("data")) {
                        responseData.optString("data")
                    } else if (responseData.has("result")) {
                        responseData.optString("result")
                    } else {
                        value
                    }


                    // Whether a code counts as success is decided by NetCode.isNetOk alone,
                    // including the 0 used when no code field exists.
                    if (NetCode.isNetOk(code)) {

                        // type of the data this request delivers
                        val dataClass: KClass<*> = String::class

                        // Each branch switches to Dispatchers.Main before deliver, so the callback
                        // always runs on the main thread, while field reading above stays on IO.
                        when (dataClass) {
                            JSONObject::class -> {
                                withContext(Dispatchers.Main) {
                                    PostResultDispatcher(
                                        callBack as? INetCallback<JSONObject>,
                                        dataResult
                                    ).deliver()
                                }
                            }

                            // dataClass is fixed to String::class, so this branch is the one taken
                            // and PostStringResult receives dataResult unchanged.
                            String::class -> {
                                withContext(Dispatchers.Main) {
                                    PostStringResult(
                                        callBack,
                                        dataResult
                                    ).deliver()
                                }
                            }

                            Boolean::class -> {
                                withContext(Dispatchers.Main) {
                                    PostBooleanSuccess(callBack).deliver()
                                }
                            }

                            Any::class -> {
                                withContext(Dispatchers.Main) {
                                    PostStringSuccess(
                                        callBack,
                                        dataResult
                                    ).deliver()
                                }
                            }

                            else -> {
                                // On this path a blank payload or a Gson failure only shows a
                                // debug toast, logs and records a stat; callBack is not called, so
                                // the caller gets neither success nor failure.
                                try {
                                    if (dataResult.isNotBlank()) {
                                        val t: String = Gson().fromJson(dataResult, String::class.java)

                                        withContext(Dispatchers.Main) {
                                            PostAnyResult(
                                                callBack,
                                                t
                                            ).deliver()
                                        }


                                    } else {
                                        MToast.showDebug("空数据")
                                        MLog.e("接口异常--空数据")
                                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                                    }
                                } catch (e: Exception) {
                                    MToast.showDebug("Exception:$e")
                                    MLog.e("接口异常--Exception:$e")
                                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                                }
                            }
                        }
                    } else {
                        // The server's code and message go to ResponseParser.onError unchanged, on
                        // the main thread like the success deliveries.
                        withContext(Dispatchers.Main) {
                            ResponseParser.onError(code, message, callBack, url)
                        }
                    }
                }
            } catch (error: JsonParseException) {
                MStatNew.hitHttpParseError(url, "JsonParseException:$error")
                MLog.e("onErrorParse: " + error)
                MStatNew.hitHttpParseError(url, "onErrorParse: " + error)
                // The first matching type wins. Gson's JsonSyntaxException extends
                // JsonParseException, so it has to stay above JsonParseException or it would get
                // the more general code.
                val errorCode = when (error.cause) {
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
                // This when repeats the type order of the code mapping so the message always
                // belongs to the same NetCode entry as the code.
                val errorMsg = when (error.cause) {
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
                errorCode.also { errorCode ->
                    errorMsg.also { errorMsg ->
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(
                            url,
                            "onError errorCode=$errorCode errorMsg=$errorMsg"
                        )
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                }
            } catch (error: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$error")
                MLog.e("onErrorParse: " + error)
                MStatNew.hitHttpParseError(url, "onErrorParse: " + error)
                // A null cause matches no is-check and falls to else, so a JSONException without a
                // cause reports NetCode.Default.
                val errorCode = when (error.cause) {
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
                val errorMsg = when (error.cause) {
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
                errorCode.also { errorCode ->
                    errorMsg.also { errorMsg ->
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(
                            url,
                            "onError errorCode=$errorCode errorMsg=$errorMsg"
                        )
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                }
            } catch (error: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$error")
                MLog.e("onErrorParse: " + error)
                MStatNew.hitHttpParseError(url, "onErrorParse: " + error)
                // For an HttpException the HTTP status itself is the error code, for example 500,
                // and its message is used with a fixed fallback text when null.
                if (error is HttpException) {
                    val errorHttpException = error
                    MLog.e("HttpException: " + errorHttpException.code())
                    errorHttpException.code().also { errorCode ->
                        (error.message ?: "服务端异常").also { errorMsg ->
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(
                                url,
                                "onError errorCode=$errorCode errorMsg=$errorMsg"
                            )
                            callBack?.onFailed(errorCode, errorMsg)
                        }
                    }
                } else {
                    // Unlike onError, only error.cause is matched here, never error itself, so an
                    // exception without a cause always maps to NetCode.Default.
                    when (error.cause) {
                        is NullPointerException -> NetCode.NullPointerException.code
                        is ConnectException -> NetCode.ConnectException.code
                        is UnknownHostException -> NetCode.UnknownHostException.code
                        is InterruptedException -> NetCode.InterruptedException.code
                        is SocketTimeoutException -> NetCode.SocketTimeoutException.code
                        is JsonSyntaxException -> NetCode.JsonSyntaxException.code
                        is JsonParseException -> NetCode.JsonParseException.code
                        is JSONException -> NetCode.JSONException.code
                        else -> NetCode.Default.code
                    }.also { errorCode ->
                        when (error.cause) {
                            is NullPointerException -> NetCode.NullPointerException.msg
                            is ConnectException -> NetCode.ConnectException.msg
                            is UnknownHostException -> NetCode.UnknownHostException.msg
                            is InterruptedException -> NetCode.InterruptedException.msg
                            is SocketTimeoutException -> NetCode.SocketTimeoutException.msg
                            is JsonSyntaxException -> NetCode.JsonSyntaxException.msg
                            is JsonParseException -> NetCode.JsonParseException.msg
                            is JSONException -> NetCode.JSONException.msg
                            else -> NetCode.Default.msg
                        }.also { errorMsg ->
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(
                                url,
                                "onError errorCode=$errorCode errorMsg=$errorMsg"
                            )
                            callBack?.onFailed(errorCode, errorMsg)
                        }
                    }
                }
            }
        }
    }

    /**
     * This uses the same mapping as onNext. When the exception has no cause, its own type is
     * mapped instead, so a SocketTimeoutException delivered directly yields its own code.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: " + e)
        MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
        // For an HTTP error the status code from Retrofit is reported directly rather than a
        // NetCode value.
        if (e is HttpException) {
            MLog.e("HttpException: " + (e as HttpException).code())
            (e as HttpException).code().also { errorCode ->
                (e.message ?: "服务端异常").also { errorMsg ->
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                }
            }
        } else {
            // A ConnectException wrapped in another exception is matched through its cause and
            // gets NetCode.ConnectException, just as when it arrives unwrapped.
            when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException.code
                is ConnectException -> NetCode.ConnectException.code
                is UnknownHostException -> NetCode.UnknownHostException.code
                is InterruptedException -> NetCode.InterruptedException.code
                is SocketTimeoutException -> NetCode.SocketTimeoutException.code
                is JsonSyntaxException -> NetCode.JsonSyntaxException.code
                is JsonParseException -> NetCode.JsonParseException.code
                is JSONException -> NetCode.JSONException.code
                else -> NetCode.Default.code
            }.also { errorCode ->
                when (e.cause ?: e) {
                    is NullPointerException -> NetCode.NullPointerException.msg
                    is ConnectException -> NetCode.ConnectException.msg
                    is UnknownHostException -> NetCode.UnknownHostException.msg
                    is InterruptedException -> NetCode.InterruptedException.msg
                    is SocketTimeoutException -> NetCode.SocketTimeoutException.msg
                    is JsonSyntaxException -> NetCode.JsonSyntaxException.msg
                    is JsonParseException -> NetCode.JsonParseException.msg
                    is JSONException -> NetCode.JSONException.msg
                    else -> NetCode.Default.msg
                }.also { errorMsg ->
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }

}
