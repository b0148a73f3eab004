/*
 * Turns a raw string response body into calls on an optional INetCallback<BindWechat>, acting as
 * an RxJava Observer. A blank body fails at once with NetCode.NullDataException. Any other body is
 * handed to parseBindWechatResponse inside a coroutine on the IO dispatcher. Each caught failure
 * is reduced to a code and a message: an HttpException gives its HTTP status, and anything else
 * gives a NetCode picked by exception type. That pair is logged with MLog, recorded with MStatNew
 * and passed to onFailed. Errors on the stream itself take the same route in onError.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.BindWechat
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
 * url is used only in log and stat text. callBack may be null, in which case failures are still
 * logged and recorded but nobody is notified.
 */
class BindWechatObserver(private val callBack: INetCallback<BindWechat>?,private val url: String) : Observer<String> {
    /**
     * The Disposable is not stored, so nothing in this observer can cancel the request.
     */
    override fun onSubscribe(d: Disposable) {

    }
    /**
     * Receives the whole response body as one string. Parsing is moved off the calling thread, and
     * each caught failure ends in one onFailed call.
     */
    override fun onNext(dataResult: String) {
        // A body that is empty or only whitespace fails fast. onFailed runs synchronously on the
        // thread delivering onNext, and no coroutine is started.
        if (dataResult.isNullOrBlank()) {
            NetCode.NullDataException.apply {
                MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                callBack?.onFailed(code, msg)
            }
        } else {
            try {
                // A new scope is created on the IO dispatcher for each response. onNext returns
                // right after launching, and the outcome reaches the callback later from inside
                // the coroutine.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Exceptions thrown here come back to the catches below, inside the IO
                        // coroutine.
                        // 拆开 status/message/data 外层后解析，回调在主线程
                        parseBindWechatResponse(dataResult, url, callBack)
                    } catch (e: JsonParseException) {
                        //Handle error
                        MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                        // Gson's JsonSyntaxException extends JsonParseException, so malformed JSON
                        // reported by Gson lands in this block and not in the generic Exception
                        // block below.
                        MLog.e("onErrorParse: $e")
                        // Each failure is recorded three times through hitHttpParseError: first
                        // the exception with its type prefix, then with the onErrorParse prefix,
                        // and last with the mapped code and message.
                        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                        // These vals are declared without values. apply is inline and runs its
                        // block exactly once, so Kotlin accepts assigning them inside it, and the
                        // inline block also allows the suspending withContext call below.
                        val code: Int
                        val msg: String
                        // Only the cause is classified, and the first matching branch wins. For
                        // example, a JsonParseException wrapping a JsonSyntaxException gives
                        // NetCode.JsonSyntaxException, while one with a null cause gives
                        // NetCode.Default. JsonSyntaxException is tested before JsonParseException
                        // because it is a subclass; if the two were swapped, its branch could
                        // never match.
                        val netCode: NetCode = when (e.cause) {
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
                        // Inside apply, the bare names code and msg resolve to the local vals,
                        // which take precedence over the NetCode members reached through this. So
                        // the log lines below print the copied values.
                        netCode.apply {
                            code = this.code
                            msg = this.msg
                            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                            // onFailed from the inner handlers is switched back to the Main
                            // dispatcher with withContext.
                            withContext(Dispatchers.Main) { callBack?.onFailed(code, msg) }
                        }
                    } catch (e: JSONException) {
                        //Handle error
                        MStatNew.hitHttpParseError(url, "JSONException:$e")
                        // org.json's JSONException is outside Gson's exception hierarchy, so it
                        // needs its own block. It gets the same cause-only classification as the
                        // Gson block.
                        MLog.e("onErrorParse: $e")
                        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                        val code: Int
                        val msg: String
                        val netCode: NetCode = when (e.cause) {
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
                        netCode.apply {
                            code = this.code
                            msg = this.msg
                            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                            // The IO coroutine suspends here until onFailed has returned on the
                            // Main dispatcher.
                            withContext(Dispatchers.Main) { callBack?.onFailed(code, msg) }
                        }
                    } catch (e: Exception) {
                        //Handle error
                        MStatNew.hitHttpParseError(url, "Exception:$e")
                        // Any exception not caught by the two blocks above ends up here.
                        MLog.e("onErrorParse: $e")
                        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                        // An HttpException carries the HTTP status. A 404 response, for example,
                        // gives onFailed(404, e.message), with a fixed fallback text when the
                        // message is null.
                        if (e is HttpException) {
                            val innerEx = e
                            MLog.e("HttpException: ${innerEx.code()}")
                            val code: Int = innerEx.code()
                            val msg: String = e.message ?: "服务端异常"
                            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                            withContext(Dispatchers.Main) { callBack?.onFailed(code, msg) }
                        } else {
                            val code: Int
                            val msg: String
                            // Other exceptions are classified by their cause. For example, an
                            // IllegalStateException whose cause is a NullPointerException maps to
                            // NetCode.NullPointerException.
                            val netCode: NetCode = when (e.cause) {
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
                            netCode.apply {
                                code = this.code
                                msg = this.msg
                                MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                                withContext(Dispatchers.Main) { callBack?.onFailed(code, msg) }
                            }
                        }
                    }
                }
            } catch (e: JsonParseException) {
                //Handle error
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                // Failures caught at this outer level call onFailed directly on the thread that
                // delivered onNext, with no switch to Main.
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val code: Int
                val msg: String
                val netCode: NetCode = when (e.cause) {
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
                netCode.apply {
                    code = this.code
                    msg = this.msg
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    // This runs on the onNext caller's thread, unlike the inner blocks, which use
                    // withContext(Dispatchers.Main).
                    callBack?.onFailed(code, msg)
                }
            } catch (e: JSONException) {
                //Handle error
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val code: Int
                val msg: String
                val netCode: NetCode = when (e.cause) {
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
                netCode.apply {
                    code = this.code
                    msg = this.msg
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    callBack?.onFailed(code, msg)
                }
            } catch (e: Exception) {
                //Handle error
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // This is the same HttpException split as in the inner block, without a dispatcher
                // switch.
                if (e is HttpException) {
                    val innerEx = e
                    MLog.e("HttpException: ${innerEx.code()}")
                    val code: Int = innerEx.code()
                    val msg: String = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    callBack?.onFailed(code, msg)
                } else {
                    val code: Int
                    val msg: String
                    val netCode: NetCode = when (e.cause) {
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
                    netCode.apply {
                        code = this.code
                        msg = this.msg
                        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                        callBack?.onFailed(code, msg)
                    }
                }
            }
        }
    }
    /**
     * Errors from the request stream itself follow the same split: HttpException keeps its status
     * code, and anything else maps by its cause, or by itself when it has none.
     */
    override fun onError(e: Throwable) {
        //Handle error
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        if (e is HttpException) {
            val innerEx = e
            MLog.e("HttpException: ${innerEx.code()}")
            val code: Int = innerEx.code()
            val msg: String = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
        } else {
            val code: Int
            val msg: String
            // Here the exception itself is classified when it has no cause. A bare
            // UnknownHostException maps to NetCode.UnknownHostException, whereas onNext's blocks
            // look only at the cause.
            val netCode: NetCode = when (e.cause ?: e) {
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
            netCode.apply {
                code = this.code
                msg = this.msg
                MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                // onFailed is called on whichever thread delivers onError; there is no switch to
                // Main here.
                callBack?.onFailed(code, msg)
            }
        }
    }
    /**
     * Completion triggers no callback; the outcome is reported only through onNext or onError.
     */
    override fun onComplete() {
    }
}
