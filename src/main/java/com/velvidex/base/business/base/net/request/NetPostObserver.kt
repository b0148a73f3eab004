/*
 * Turns the text of an HTTP response, or an Rx stream error, into a success or failure call on an
 * INetCallback. onNext rejects blank text at once, then parses the JSON envelope on an IO
 * coroutine. It reads a status code, a message and a payload, and hands the payload on in the form
 * chosen by the constructor's type. Callback calls made from the coroutine switch to the main
 * dispatcher first, while the blank-text path calls back on the caller's thread. onError maps HTTP
 * errors to their status code and other throwables to NetCode entries, and each failure is logged
 * and recorded with the url.
 */
package com.velvidex.base.business.base.net.request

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
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException

/**
 * Holds the optional callback, the url (used only in log and stat messages) and the class that
 * picks how a successful payload is delivered; with the default Any::class the payload text is
 * passed through unchanged.
 */
class NetPostObserver<T>(
    private val callBack: INetCallback<T>?,
    private val url: String,
    private val type: KClass<*> = Any::class
) : Observer<String> {

    /**
     * The Disposable is not kept, so nothing here can cancel the upstream request.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(value: String) {
        // with(ResponseParser) puts onErrorParse in scope for the JSON failure path below.
        with(ResponseParser) {
            val callBack = callBack
            val url = url
            val response = value

            // Blank text such as "" or "  " fails with NetCode.NullDataException without starting
            // a coroutine, so this failure reaches the callback on the thread that called onNext.
            if (response.isBlank()) {
                val errorCode: Int = NetCode.NullDataException.code
                val errorMsg: String = NetCode.NullDataException.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                try {
                    // Parsing and Gson mapping run in a new IO scope per response, and each result
                    // crosses to Dispatchers.Main before the callback sees it.
                    CoroutineScope(Dispatchers.IO).launch {
                        MLog.d("ResponseParserData：$response")
                        val baseResponse = try {
                            JSONObject(response)
                        } catch (e: JSONException) {
                            // Text that is not a JSON object goes to ResponseParser.onErrorParse
                            // on the main thread, and the coroutine ends without reading a code.
                            withContext(Dispatchers.Main) { onErrorParse(e, callBack, url) }
                            return@launch
                        }
                        // "status" wins over "code", so {"status":200,"code":0} gives 200. With
                        // neither key the code is 0, and NetCode.isNetOk decides whether 0 counts
                        // as success. optInt yields 0 for a value it cannot read as a number.
                        val errorCode =
                            when {
                                baseResponse.has("status") -> baseResponse.optInt("status")
                                baseResponse.has("code") -> baseResponse.optInt("code")
                                else -> 0
                            }
                        val errorMsg =
                            when {
                                baseResponse.has("message") -> baseResponse.optString("message")
                                else -> ""
                            }
                        // Payload comes from "data", else "result", else the whole body, so
                        // {"code":0,"name":"x"} delivers its full text. optString turns a nested
                        // object such as {"data":{"a":1}} into the text {"a":1}.
                        val data =
                            when {
                                baseResponse.has("data") -> baseResponse.optString("data")
                                baseResponse.has("result") -> baseResponse.optString("result")
                                else -> response
                            }
                        // On success, each of the four fixed types returns early; any other type
                        // falls through to the Gson mapping below.
                        if (NetCode.isNetOk(errorCode)) {
                            // The expected response type picks the delivery form
                            if (type == JSONObject::class) {
                                withContext(Dispatchers.Main) {
                                    // The cast to T is unchecked because T is erased, so a
                                    // mismatch between type and T shows up in the callback, not
                                    // here.
                                    callBack?.onSuccess(JSONObject(data) as T)
                                }
                                return@launch
                            }
                            if (type == String::class) {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(data as T)
                                }
                                return@launch
                            }
                            // Boolean delivers true; the payload text is not read.
                            if (type == Boolean::class) {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(true as T)
                                }
                                return@launch
                            }
                            if (type == Any::class) {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(data as T)
                                }
                                return@launch
                            }
                            try {
                                if (data.isBlank()) {
                                    MToast.showDebug("空数据")
                                    MLog.e("接口异常--空数据")
                                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                                } else {
                                    val gson = Gson()
                                    // Gson maps the payload onto type.java, so type = User::class
                                    // with {"id":1} yields a User. A blank payload or a mapping
                                    // error is logged, shown as a debug toast and recorded.
                                    val result = gson.fromJson(data, type.java)
                                    withContext(Dispatchers.Main) {
                                        callBack?.onSuccess(result as T)
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                MToast.showDebug("Exception:$e")
                                MLog.e("接口异常--Exception:$e")
                                MStatNew.hitHttpParseError(url, "T Exception:$e")
                            }
                        }
                        // The same code is tested again instead of using else; with a successful
                        // code the Gson path falls through to here, and this branch is skipped, so
                        // no failure is reported as well.
                        if (!NetCode.isNetOk(errorCode)) {
                            withContext(Dispatchers.Main) {
                                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                                MStatNew.hitHttpParseError(
                                    url,
                                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                                )
                                callBack?.onFailed(errorCode, errorMsg)
                            }
                        }
                    }
                } catch (e: JsonParseException) {
                    MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    // Branches are tried in order and only e.cause is examined, so an exception
                    // with no cause maps to NetCode.Default. JsonSyntaxException extends Gson's
                    // JsonParseException, so it is listed first to get its own code.
                    val errorEnum =
                        when (e.cause) {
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
                    val errorCode = errorEnum.code
                    val errorMsg = errorEnum.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                } catch (e: JSONException) {
                    MStatNew.hitHttpParseError(url, "JSONException:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    val errorEnum =
                        when (e.cause) {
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
                    val errorCode = errorEnum.code
                    val errorMsg = errorEnum.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                } catch (e: java.lang.Exception) {
                    MStatNew.hitHttpParseError(url, "Exception:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    val throwable = e
                    // Same split as onError: an HttpException keeps its HTTP status code, and
                    // other exceptions go through the cause table.
                    if (throwable is HttpException) {
                        MLog.e("HttpException: ${throwable.code()}")
                        val errorCode: Int = throwable.code()
                        val errorMsg: String = throwable.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(
                            url,
                            "onError errorCode=$errorCode errorMsg=$errorMsg"
                        )
                        callBack?.onFailed(errorCode, errorMsg)
                    } else {
                        val errorEnum =
                            when (throwable.cause) {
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
                        val errorCode = errorEnum.code
                        val errorMsg = errorEnum.msg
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

    /**
     * Called instead of onNext when the request itself fails; every path here ends in onFailed on
     * the calling thread, with no coroutine.
     */
    override fun onError(e: Throwable) {
        with(ResponseParser) {
            val callBack = callBack
            val url = url

            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            val throwable = e
            // An HttpException reports the HTTP status, for example 404 or 500, as errorCode, and
            // falls back to a fixed message when it has none.
            if (throwable is HttpException) {
                MLog.e("HttpException: ${throwable.code()}")

                val errorCode: Int = throwable.code()
                val errorMsg: String = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Classification looks at the throwable's cause, or at the throwable itself when
                // it has no cause, so a ConnectException thrown with no cause maps to
                // NetCode.ConnectException.
                val errorEnum =
                    when (throwable.cause ?: throwable) {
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
                // Each NetCode entry supplies both the numeric code and the message passed to
                // onFailed.
                val errorCode = errorEnum.code
                val errorMsg = errorEnum.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Completion carries no data; the callback is called only from onNext and onError.
     */
    override fun onComplete() {}
}
