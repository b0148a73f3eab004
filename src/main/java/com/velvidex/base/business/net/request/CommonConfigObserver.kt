/*
 * Receives the single string result of a config request, turns it into a G5Config with Gson, and
 * reports to the optional INetCallback. When parsing works, onSuccess runs on the main thread;
 * otherwise onFailed gets a code and message. Stream failures arrive in onError and parse failures
 * are caught in onNext. Both paths map the exception to a NetCode entry, or take the HTTP status
 * for an HttpException, then log it and send it to MStatNew under the request url before calling
 * onFailed. A null callback still gets the logging and stats but no notification.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.group.G5Config
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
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
 * getCommonConfig 请求的观察者，把结果转给 INetCallback
 */
class CommonConfigObserver(
    private val callBack: INetCallback<G5Config>?,
    private val url: String
) :
    Observer<String> {
    /**
     * No Disposable is stored, so this observer cannot cancel the subscription itself.
     */
    override fun onSubscribe(d: Disposable) {}

    /**
     * Every error is reported to stats twice: first the raw exception text, then the chosen code
     * and message below.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        when (e) {
            is HttpException -> {
                MLog.e("HttpException: " + e.code())
                // The HTTP status becomes the error code as it is, so a 404 response gives
                // onFailed(404, message). A null exception message falls back to the fixed text.
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                )
                callBack?.onFailed(errorCode, errorMsg)
            }
            else -> {
                // Classification looks at the cause, or at e itself when it has no cause.
                val c = e.cause ?: e
                // Example: a RuntimeException wrapping a SocketTimeoutException maps to
                // NetCode.SocketTimeoutException, while a bare ConnectException with no cause maps
                // to NetCode.ConnectException, and anything unlisted gives NetCode.Default.
                // JsonSyntaxException must stay above JsonParseException because in Gson it is a
                // subclass of it and would otherwise be taken by the broader branch.
                val netErrorType = when (c) {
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
                val errorCode = netErrorType.code
                val errorMsg = netErrorType.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                )
                // onFailed runs on whatever thread delivered onError, since unlike success it is
                // not moved to the main thread.
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Completion carries no data, so the result is delivered only from onNext.
     */
    override fun onComplete() {}

    override fun onNext(value: String) {
        // Blank covers empty and whitespace-only bodies, which are reported as NullDataException
        // without trying to parse.
        if (value.isBlank()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=$errorCode errorMsg=$errorMsg"
            )
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            try {
                // A Gson parse failure throws here and skips the launch below, so one value never
                // leads to both onSuccess and onFailed.
                val config = Gson().fromJson(value, G5Config::class.java)
                // A new scope is created on each call and not kept, so this delivery cannot be
                // cancelled. onSuccess runs later on the main thread, not inside onNext.
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        callBack?.onSuccess(config) // 切到主线程处理
                    }
                }
            } catch (error: JsonParseException) {
                // Each parse failure is sent to stats three times: with its type prefix, as
                // onErrorParse, and with the mapped code and message.
                MStatNew.hitHttpParseError(url, "JsonParseException:$error")
                MLog.e("onErrorParse: $error")
                MStatNew.hitHttpParseError(url, "onErrorParse: $error")
                // Only the cause is classified here, not the caught exception itself, so a null or
                // unlisted cause gives NetCode.Default.
                val c = error.cause
                val netErrorType = when (c) {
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
                val errorCode = netErrorType.code
                val errorMsg = netErrorType.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                )
                callBack?.onFailed(errorCode, errorMsg)
            } catch (error: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$error")
                MLog.e("onErrorParse: $error")
                MStatNew.hitHttpParseError(url, "onErrorParse: $error")
                // As above, the cause decides the code, so a JSONException without a cause reports
                // NetCode.Default rather than NetCode.JSONException.
                val c = error.cause
                val netErrorType = when (c) {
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
                val errorCode = netErrorType.code
                val errorMsg = netErrorType.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                )
                callBack?.onFailed(errorCode, errorMsg)
            } catch (error: Exception) {
                // Any other exception from parsing lands here and goes through the same
                // HttpException test and cause mapping as onError, except that the exception
                // itself is not used when it has no cause.
                MStatNew.hitHttpParseError(url, "Exception:$error")
                MLog.e("onErrorParse: $error")
                MStatNew.hitHttpParseError(url, "onErrorParse: $error")
                when (error) {
                    is HttpException -> {
                        MLog.e("HttpException: " + error.code())
                        val errorCode = error.code()
                        val errorMsg = error.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(
                            url,
                            "onError errorCode=$errorCode errorMsg=$errorMsg"
                        )
                        callBack?.onFailed(errorCode, errorMsg)
                    }
                    else -> {
                        val c = error.cause
                        val netErrorType = when (c) {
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
                        val errorCode = netErrorType.code
                        val errorMsg = netErrorType.msg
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
