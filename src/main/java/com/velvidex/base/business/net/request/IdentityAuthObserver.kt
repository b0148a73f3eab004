/*
 * Receives the raw string body of the identity authentication request from an RxJava stream and
 * turns it into either parsing work or a failure report for callBack. onNext rejects a blank body
 * at once; any other body is parsed by checkIdentityAuthParse on the IO dispatcher, and a
 * JSONException from that parse comes back through onError on the main dispatcher. Every failure
 * path follows one scheme: log with MLog, record with MStatNew.hitHttpParseError under url, map
 * the error to a NetCode or an HTTP status, then call onFailed. callBack may be null, in which
 * case failures are only logged and recorded.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.RealNameAuthResult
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

import retrofit2.adapter.rxjava2.HttpException

/**
 * 身份验证回调
 */
class IdentityAuthObserver constructor(private val callBack: INetCallback<RealNameAuthResult>?, private val url: String) : Observer<String> {

    /**
     * The Disposable is not stored, so this observer never cancels its subscription.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Completion needs no work, because every outcome has already gone out through onNext or
     * onError.
     */
    override fun onComplete() {
    }

    /**
     * Turns the raw response body into a RealNameAuthResult for the callback. A blank body is
     * reported as a failure instead.
     */
    override fun onNext(dataResult: String) {
        // A blank body reports NetCode.NullDataException and skips parsing.
        if (dataResult.isBlank()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            run {
                // This try wraps only the launch; checkIdentityAuthParse runs later on an IO
                // thread, in a new CoroutineScope that is neither kept nor cancelled here.
                try {
                    // 在 IO 线程解析,再切回主线程回调
                    CoroutineScope(Dispatchers.IO).launch {
                        // 拆开 status/message/data 外层后解析
                        try {
                            // Success is not delivered here; callBack is passed on to
                            // checkIdentityAuthParse together with the body and url.
                            checkIdentityAuthParse(RealNameAuthResult::class.java, dataResult, url, callBack)
                        } catch (e: JSONException) {
                            // Sending the JSONException to onError on the main dispatcher makes
                            // the failure callback run on the main thread, and a JSONException
                            // without a cause maps to NetCode.JSONException there.
                            withContext(Dispatchers.Main) { onError(e) }
                        }
                    }
                } catch (e: JsonParseException) {
                    // The parse error is recorded twice under url: once tagged with the exception
                    // type, and once in the shared onErrorParse format that onError also uses.
                    MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    // Unlike onError, only e.cause is mapped, so a JsonParseException with no
                    // cause reports NetCode.Default.
                    val cause = e.cause
                    // Branches are tried in order and the first type match wins; Gson's
                    // JsonSyntaxException extends JsonParseException, so it must stay above that
                    // branch to keep its own code.
                    val netCode = when (cause) {
                        is NullPointerException ->
                            NetCode.NullPointerException
                        is ConnectException ->
                            NetCode.ConnectException
                        is UnknownHostException ->
                            NetCode.UnknownHostException
                        is InterruptedException ->
                            NetCode.InterruptedException
                        is SocketTimeoutException ->
                            NetCode.SocketTimeoutException
                        is JsonSyntaxException ->
                            NetCode.JsonSyntaxException
                        is JsonParseException ->
                            NetCode.JsonParseException
                        is JSONException ->
                            NetCode.JSONException
                        else ->
                            NetCode.Default
                    }
                    // NetCode supplies both the numeric code and the message that are passed to
                    // onFailed.
                    val errorCode = netCode.code
                    val errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                } catch (e: JSONException) {
                    // Handled the same way as the JsonParseException block, with a different tag
                    // on the first record.
                    MStatNew.hitHttpParseError(url, "JSONException:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    // Again the cause alone decides the code: a JSONException wrapping a
                    // SocketTimeoutException reports NetCode.SocketTimeoutException, while one
                    // with no cause reports NetCode.Default.
                    val cause = e.cause
                    val netCode = when (cause) {
                        is NullPointerException ->
                            NetCode.NullPointerException
                        is ConnectException ->
                            NetCode.ConnectException
                        is UnknownHostException ->
                            NetCode.UnknownHostException
                        is InterruptedException ->
                            NetCode.InterruptedException
                        is SocketTimeoutException ->
                            NetCode.SocketTimeoutException
                        is JsonSyntaxException ->
                            NetCode.JsonSyntaxException
                        is JsonParseException ->
                            NetCode.JsonParseException
                        is JSONException ->
                            NetCode.JSONException
                        else ->
                            NetCode.Default
                    }
                    val errorCode = netCode.code
                    val errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                } catch (e: Exception) {
                    // Catch order matters: JsonParseException and JSONException are taken by the
                    // blocks above, so this block sees every other Exception.
                    MStatNew.hitHttpParseError(url, "Exception:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    when (e) {
                        is HttpException -> {
                            MLog.e("HttpException: ${e.code()}")
                            // For retrofit's HttpException the code is the HTTP status itself,
                            // such as 404, not a NetCode value.
                            val errorCode = e.code()
                            // message can be null, so a fixed server-error text is used in that
                            // case.
                            val errorMsg = e.message ?: "服务端异常"
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                            callBack?.onFailed(errorCode, errorMsg)
                        }
                        else -> {
                            // Any other exception is mapped by its cause, so one with no cause
                            // falls to NetCode.Default.
                            val cause = e.cause
                            val netCode = when (cause) {
                                is NullPointerException ->
                                    NetCode.NullPointerException
                                is ConnectException ->
                                    NetCode.ConnectException
                                is UnknownHostException ->
                                    NetCode.UnknownHostException
                                is InterruptedException ->
                                    NetCode.InterruptedException
                                is SocketTimeoutException ->
                                    NetCode.SocketTimeoutException
                                is JsonSyntaxException ->
                                    NetCode.JsonSyntaxException
                                is JsonParseException ->
                                    NetCode.JsonParseException
                                is JSONException ->
                                    NetCode.JSONException
                                else ->
                                    NetCode.Default
                            }
                            val errorCode = netCode.code
                            val errorMsg = netCode.msg
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                            callBack?.onFailed(errorCode, errorMsg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives both stream failures from RxJava and JSONExceptions forwarded from the coroutine in
     * onNext; each branch ends with a call to callBack?.onFailed.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        when (e) {
            is HttpException -> {
                // An HTTP error keeps the server's status code; for example, a 500 response
                // reaches onFailed as errorCode 500.
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
            else -> {
                // The mapping reads e.cause, or e itself when it has no cause, so a bare
                // ConnectException reports NetCode.ConnectException.
                val cause = e.cause ?: e
                // SocketTimeoutException is an InterruptedIOException, not an
                // InterruptedException, so the InterruptedException branch above does not catch it
                // and it gets its own code.
                val netCode = when (cause) {
                    is NullPointerException ->
                        NetCode.NullPointerException
                    is ConnectException ->
                        NetCode.ConnectException
                    is UnknownHostException ->
                        NetCode.UnknownHostException
                    is InterruptedException ->
                        NetCode.InterruptedException
                    is SocketTimeoutException ->
                        NetCode.SocketTimeoutException
                    is JsonSyntaxException ->
                        NetCode.JsonSyntaxException
                    is JsonParseException ->
                        NetCode.JsonParseException
                    is JSONException ->
                        NetCode.JSONException
                    else ->
                        NetCode.Default
                }
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                // With a null callBack the failure is still logged and recorded, but nothing is
                // notified.
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }


}
