/*
 * Turns the raw string from an RxJava stream into either a parsed result or a numbered failure for
 * one request URL. onNext rejects blank bodies at once. Otherwise it hands the body, URL and
 * callback to reportLookVideoG5Parse on an IO coroutine. onError turns the stream's exception into
 * an HTTP status or a NetCode code and message pair. Each failure path shown here logs through
 * MLog, records MStatNew.hitHttpParseError entries against the URL, and ends with onFailed on the
 * callback when there is one. onSubscribe and onComplete do no work.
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
 * callBack may be null. Every delivery below goes through ?., so logging and stat entries still
 * happen without a callback. url tags every log and stat entry and is passed on to the parser.
 */
class MNetReportLookVideoG5Observer<T>(private val callBack: INetCallback<T>?, private val url: String) :
    Observer<String> {

    /**
     * The Disposable is not kept, so nothing in this class cancels the subscription.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(response: String) {
        val parser = ResponseParser
        val call = callBack
        val u = url

        // isBlank is true for an empty string or one made only of whitespace. Both fail with
        // NetCode.NullDataException, and the return keeps the parse from starting.
        if (response.isBlank()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")
            MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
            call?.onFailed(errorCode, errorMsg)
            return
        }

        // launch returns once the coroutine is scheduled, so onNext does not wait for the parse.
        // Each response gets its own CoroutineScope, which is not stored, so no parse started here
        // can be cancelled from this class.
        try {
            // Parsing runs off the main thread
            CoroutineScope(Dispatchers.IO).launch {
                reportLookVideoG5Parse<T>(response, u, call)
            }
        } catch (e: JsonParseException) {
            // Each failure in this block records three stat entries against u: the exception
            // itself, the onErrorParse line and, after mapping, the chosen code and message.
            MStatNew.hitHttpParseError(u, "JsonParseException:$e")

            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(u, "onErrorParse: $e")

            val errorCode: Int
            val errorMsg: String

            // Only e.cause is matched, and the first branch whose type fits wins. For example, a
            // JsonParseException caused by a SocketTimeoutException reports
            // NetCode.SocketTimeoutException. One with a null cause fails every is-check and
            // reports NetCode.Default.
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

            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")
            MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
            call?.onFailed(errorCode, errorMsg)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(u, "JSONException:$e")

            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(u, "onErrorParse: $e")
            val errorCode: Int
            val errorMsg: String

            // A JSONException with no cause reports NetCode.Default here. The JSONException branch
            // is reached only when the cause is itself a JSONException.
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

            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")

            MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
            call?.onFailed(errorCode, errorMsg)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(u, "Exception:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(u, "onErrorParse: $e")

            var errorCode: Int
            var errorMsg: String

            // 1.http服务端异常捕获
            // 2.其它异常捕获
            when (e) {
                is HttpException -> {
                    // The HTTP status from code(), such as 404 or 500, becomes errorCode as is, so
                    // callers can get server statuses as well as NetCode values. A null message
                    // falls back to a fixed text.
                    MLog.e("HttpException: ${e.code()}")
                    errorCode = e.code()
                    errorMsg = e.message ?: "服务端异常"

                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")

                    MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    call?.onFailed(errorCode, errorMsg)
                }
                else -> {
                    // Non-HTTP exceptions use the same cause-only mapping as the blocks above.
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

                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")

                    MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    call?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * Handles a terminal error from the stream. It records two stat entries per failure: one
     * onErrorParse entry up front and one onError entry after mapping.
     */
    override fun onError(e: Throwable) {
        val parser = ResponseParser
        val call = callBack
        val u = url

        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(u, "onErrorParse: $e")

        val errorCode: Int
        val errorMsg: String

        // 1.http服务端异常捕获
        // 2.其它异常捕获
        when (e) {
            is HttpException -> {
                MLog.e("HttpException: ${e.code()}")
                errorCode = e.code()
                errorMsg = e.message ?: "服务端异常"

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")

                MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
                call?.onFailed(errorCode, errorMsg)
            }
            else -> {
                // This mapping mirrors the one in onNext, but falls back to e itself when it has
                // no cause. Keep the branch order in sync, with JsonSyntaxException ahead of
                // JsonParseException.
                when (e.cause ?: e) {
                    is NullPointerException -> {
                        // When e has a cause, the type of e itself is ignored. For example, a
                        // SocketTimeoutException carrying an IOException as its cause reports
                        // NetCode.Default.
                        errorCode = NetCode.NullPointerException.code
                        errorMsg = NetCode.NullPointerException.msg
                    }
                    is ConnectException -> {
                        errorCode = NetCode.ConnectException.code
                        errorMsg = NetCode.ConnectException.msg
                    }
                    is UnknownHostException -> {
                        // A bare UnknownHostException with no cause is matched on itself and
                        // reports this code. A RuntimeException wrapping one reports the same,
                        // because the cause is checked.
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

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$u")

                MStatNew.hitHttpParseError(u, "onError errorCode=$errorCode errorMsg=$errorMsg")
                call?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Completion delivers nothing to callBack. In this class only onNext, its parse and onError
     * reach it.
     */
    override fun onComplete() {

    }
}
