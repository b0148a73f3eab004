/*
 * Turns the raw string emissions of an RxJava stream into success or failure reports for an
 * optional INetCallback<Any>, such as SaveVivoRegIdCallback. A blank body fails at once. Any other
 * body is handed to VivoRegIdResponse on a fresh IO coroutine, and whatever that call throws is
 * mapped to a code and message. Stream errors arrive in onError and get the same mapping, except
 * that HTTP status codes pass through as they are. Each failure path logs through MLog, records
 * MStatNew parse errors against url, and then calls onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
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

import org.json.JSONException

import retrofit2.adapter.rxjava2.HttpException

/**
 * callBack may be null because every report goes through a safe call, so a null callback still
 * gets the logs and stats. url serves only as the label in those logs and stats.
 */
class SaveVivoRegIdObserver(
    private val callBack: INetCallback<Any>?, private val url: String
) : Observer<String> {

    /**
     * The log line and the first stat hit both record the raw throwable before it is classified,
     * so each error here yields two hitHttpParseError calls.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")

        // An HTTP status error keeps its own status, so a 404 reply is reported as onFailed(404,
        // message) rather than as a NetCode entry.
        if (e is HttpException) {//判断接口返回的http状态码
            MLog.e("HttpException: ${e.code()}")
            val code = e.code()
            // A null exception message falls back to a fixed text, so onFailed always gets a
            // non-null message.
            val msg  = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
        } else {
            // Non-HTTP errors are classified by e.cause, or by e itself when it has no cause.
            // An unlisted type reports NetCode.Default.
            var code = NetCode.Default.code
            var msg  = NetCode.Default.msg
            // Using the cause when there is one lets a wrapped error be classified by what it
            // wraps. A RuntimeException around a SocketTimeoutException maps to
            // NetCode.SocketTimeoutException, while a bare UnknownHostException maps to itself.
            val cause = e.cause ?: e
            if (cause != null) {
                // Branches are tried in order, so JsonSyntaxException must stay above
                // JsonParseException. Gson's JsonSyntaxException extends JsonParseException, and
                // swapping the two would report every syntax error under the broader code.
                val netCode = when (cause) {
                    is NullPointerException -> {
                        NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {//超时异常
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is com.google.gson.JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                code = netCode.code
                msg  = netCode.msg
            }
            // The second stat hit carries the same code and message that the callback then
            // receives.
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
        }
    }

    /**
     * Nothing is done on completion because results and failures are reported from onNext and
     * onError.
     */
    override fun onComplete() {}

    /**
     * The Disposable is not stored, so this observer never cancels its own subscription.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Each emitted body is checked here, and only non-blank bodies reach the parsing coroutine.
     */
    override fun onNext(data: String) {
        when {
            // isBlank is true for an empty or whitespace-only body. Such a body is reported as
            // NetCode.NullDataException right away, on the thread that called onNext.
            data.isBlank() -> {
                val code = NetCode.NullDataException.code
                val msg = NetCode.NullDataException.msg
                MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                callBack?.onFailed(code, msg)
            }
            else -> {
                // Each non-blank body gets its own scope on the IO dispatcher, and nothing keeps
                // that scope. Every onFailed from the catches below runs on an IO worker thread
                // rather than on the thread that called onNext.
                CoroutineScope(Dispatchers.IO).launch {
                // Catch order matters here. A Gson JsonSyntaxException is a JsonParseException and
                // lands in the first catch, an org.json JSONException lands in the second, and
                // anything else, HttpException included, lands in the last.
                try {
                    // 分发网络回调，业务bean回调用户
                    VivoRegIdResponse<Any>(data, url, callBack)

                } catch (e: JsonParseException) {
                    // Each catch records three stat hits before classifying: one tagged with the
                    // exception kind, one matching the log line, and one with the final code.
                    MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    var code = NetCode.Default.code
                    var msg  = NetCode.Default.msg
                    // Only the cause is used here. A JsonParseException thrown without a cause
                    // reports NetCode.Default, while one wrapping a ConnectException reports
                    // NetCode.ConnectException.
                    val cause = e.cause
                    if (cause != null) {
                        val netCode = when (cause) {
                            is NullPointerException -> {
                                NetCode.NullPointerException
                            }
                            is ConnectException -> {
                                NetCode.ConnectException
                            }
                            is UnknownHostException -> {
                                NetCode.UnknownHostException
                            }
                            is InterruptedException -> {
                                NetCode.InterruptedException
                            }
                            is SocketTimeoutException -> {//超时异常
                                NetCode.SocketTimeoutException
                            }
                            is JsonSyntaxException -> {
                                NetCode.JsonSyntaxException
                            }
                            is com.google.gson.JsonParseException -> {
                                NetCode.JsonParseException
                            }
                            is JSONException -> {
                                NetCode.JSONException
                            }
                            else -> {
                                NetCode.Default
                            }
                        }
                        code = netCode.code
                        msg  = netCode.msg
                    }
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    callBack?.onFailed(code, msg)

                } catch (e: JSONException) {
                    MStatNew.hitHttpParseError(url, "JSONException:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    var code = NetCode.Default.code
                    var msg  = NetCode.Default.msg
                    // Unlike the catch above, a JSONException with no cause falls back to itself,
                    // so it reports NetCode.JSONException rather than NetCode.Default.
                    val cause = e.cause ?: e
                    if (cause != null) {
                        val netCode = when (cause) {
                            is NullPointerException -> {
                                NetCode.NullPointerException
                            }
                            is ConnectException -> {
                                NetCode.ConnectException
                            }
                            is UnknownHostException -> {
                                NetCode.UnknownHostException
                            }
                            is InterruptedException -> {
                                NetCode.InterruptedException
                            }
                            is SocketTimeoutException -> {//超时异常
                                NetCode.SocketTimeoutException
                            }
                            is JsonSyntaxException -> {
                                NetCode.JsonSyntaxException
                            }
                            is com.google.gson.JsonParseException -> {
                                NetCode.JsonParseException
                            }
                            is JSONException -> {
                                NetCode.JSONException
                            }
                            else -> {
                                NetCode.Default
                            }
                        }
                        code = netCode.code
                        msg  = netCode.msg
                    }
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    callBack?.onFailed(code, msg)

                } catch (e: Exception) {
                    MStatNew.hitHttpParseError(url, "Exception:$e")
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")

                    // An HttpException thrown inside the coroutine is handled as in onError, so
                    // its HTTP status becomes the error code.
                    if (e is HttpException) {//判断接口返回的http状态码
                        MLog.e("HttpException: ${e.code()}")
                        val code = e.code()
                        val msg  = e.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                        callBack?.onFailed(code, msg)
                    } else {
                        var code = NetCode.Default.code
                        var msg  = NetCode.Default.msg
                        // There is no fallback to e here. An exception raised directly, such as a
                        // bare NullPointerException, has a null cause and reports NetCode.Default,
                        // and only a wrapped exception is classified.
                        val cause = e.cause
                        if (cause != null) {
                            val netCode = when (cause) {
                                is NullPointerException -> {
                                    NetCode.NullPointerException
                                }
                                is ConnectException -> {
                                    NetCode.ConnectException
                                }
                                is UnknownHostException -> {
                                    NetCode.UnknownHostException
                                }
                                is InterruptedException -> {
                                    NetCode.InterruptedException
                                }
                                is SocketTimeoutException -> {//超时异常
                                    NetCode.SocketTimeoutException
                                }
                                is JsonSyntaxException -> {
                                    NetCode.JsonSyntaxException
                                }
                                is com.google.gson.JsonParseException -> {
                                    NetCode.JsonParseException
                                }
                                is JSONException -> {
                                    NetCode.JSONException
                                }
                                else -> {
                                    NetCode.Default
                                }
                            }
                            code = netCode.code
                            msg  = netCode.msg
                        }
                        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                        // Whichever branch runs, onFailed is called once per caught exception.
                        callBack?.onFailed(code, msg)
                    }
                }
                }

            }
        }
    }

}
