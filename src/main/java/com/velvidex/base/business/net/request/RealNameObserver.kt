/*
 * Receives the raw string body of the real-name check request as an RxJava Observer and ends each
 * outcome either in checkRealNameResponse or in callBack.onFailed. A blank body fails at once with
 * NetCode.NullDataException. Any other body is handed to checkRealNameResponse on an IO coroutine.
 * Stream errors arrive in onError, where HTTP errors keep their status code and other throwables
 * are mapped to NetCode values. Each failure path logs with MLog, reports to MStatNew under url,
 * then notifies callBack if it is non-null.
 */
package com.velvidex.base.business.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.RealNameShowCheck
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
 * When callBack is null, failures are only logged and reported. url tags every log line and
 * MStatNew report and is also passed on to checkRealNameResponse.
 */
class RealNameObserver(private val callBack: INetCallback<RealNameShowCheck>?, private val url: String) : Observer<String> {

    /**
     * Completion needs no action here, because results reach callBack only from onNext or onError.
     */
    override fun onComplete() {

    }

    /**
     * The Disposable is not stored, so this observer never disposes the upstream subscription
     * itself.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(value: String) {
        // isBlank treats an empty body and a whitespace-only body the same, and the return below
        // keeps either one from reaching checkRealNameResponse.
        if (value.isBlank()) {
            // empty response body
            val netCode = NetCode.NullDataException
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=" + url)
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
            return
        }

        // launch returns at once without waiting for checkRealNameResponse. A new scope is built
        // on each call and its Job is not kept, so nothing here can cancel it.
        try {
            // parse off the main thread, report the result on the main thread
            CoroutineScope(Dispatchers.IO).launch {
                // 拆开 status/message/data 外层后解析，回调在主线程
                checkRealNameResponse(value, url, callBack)
            }
        } catch (e: JsonParseException) {
            // On this path MStatNew.hitHttpParseError is called three times: with the exception,
            // with the onErrorParse text, and with the final code and message.
            MStatNew.hitHttpParseError(url, "JsonParseException:" + e)
            MLog.e("onErrorParse: " + e)
            MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
            // Only e.cause is mapped, so a JsonParseException with no cause gets NetCode.Default
            // rather than NetCode.JsonParseException. JsonSyntaxException must stay above
            // JsonParseException because Gson's JsonSyntaxException is a subclass of it.
            val netCode = when (e.cause) {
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
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=" + url)
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:" + e)
            MLog.e("onErrorParse: " + e)
            MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
            // This uses the same cause-only mapping, so an org.json JSONException without a cause
            // also falls to NetCode.Default.
            val netCode = when (e.cause) {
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
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=" + url)
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:" + e)
            MLog.e("onErrorParse: " + e)
            MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
            // An HttpException keeps the server's HTTP status as errorCode; for example, a 500
            // response gives onFailed(500, message), with fixed fallback text when the message is
            // null.
            if (e is HttpException) {
                MLog.e("HttpException: " + e.code())
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=" + url)
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Exceptions other than HttpException use the same cause-only mapping as the
                // catches above.
                val netCode = when (e.cause) {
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
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=" + url)
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }

    }

    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: " + e)
        MStatNew.hitHttpParseError(url, "onErrorParse: " + e)
        // This matches the HttpException branch in onNext: the HTTP status becomes errorCode, and
        // the exception message is used when present.
        if (e is HttpException) {
            MLog.e("HttpException: " + e.code())
            val errorCode: Int
            val errorMsg: String
            val httpCode = e.code()
            errorCode = httpCode
            errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=" + errorCode + " errorMsg=" + errorMsg + " url=" + url)
            MStatNew.hitHttpParseError(url, "onError errorCode=" + errorCode + " errorMsg=" + errorMsg)
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            val error: Throwable = e
            // map the cause, or the error itself when it has none, to a local error code
            val cause: Throwable = error.cause ?: error
            // For example, an IOException wrapping a SocketTimeoutException maps to
            // NetCode.SocketTimeoutException, and so does a bare SocketTimeoutException through
            // the fallback above. JsonSyntaxException is tested before its superclass
            // JsonParseException so that it keeps its own code.
            val netCode: NetCode = if (cause is NullPointerException) {
                NetCode.NullPointerException
            } else if (cause is ConnectException) {
                NetCode.ConnectException
            } else if (cause is UnknownHostException) {
                NetCode.UnknownHostException
            } else if (cause is InterruptedException) {
                NetCode.InterruptedException
            } else if (cause is SocketTimeoutException) {
                NetCode.SocketTimeoutException
            } else if (cause is JsonSyntaxException) {
                NetCode.JsonSyntaxException
            } else if (cause is JsonParseException) {
                NetCode.JsonParseException
            } else if (cause is JSONException) {
                NetCode.JSONException
            } else {
                NetCode.Default
            }
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=" + errorCode + " errorMsg=" + errorMsg + " url=" + url)
            MStatNew.hitHttpParseError(url, "onError errorCode=" + errorCode + " errorMsg=" + errorMsg)
            callBack?.onFailed(errorCode, errorMsg)
        }
    }
}
