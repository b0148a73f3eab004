/*
 * Turns the raw response string of an Rx request into a `G1Config` result or a failure report for
 * an optional `INetCallback`. A blank body fails at once. Any other body is handed to
 * `parseCommonConfigResponse` on an IO coroutine. Upstream errors arrive in `onError`. Every
 * failure path works the same way: it maps the exception to a `NetCode` code and message, logs the
 * request URL, records an HTTP parse error statistic and then calls `onFailed`. No state is shared
 * between calls except the constructor values, so one instance can serve a single subscription.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.G1Config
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
 * `callBack` may be null, in which case failures are only logged and counted. `url` is used only
 * in log lines and statistic reports.
 */
class G1CommonConfigObserver(private val callBack: INetCallback<G1Config>?, private val url: String) :
    Observer<String> {



    /**
     * The `Disposable` is not kept, so this observer has no way to cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(responseString: String) {
        // `isBlank` also rejects whitespace-only bodies, so a body of "  " is reported as
        // `NullDataException` without any parsing attempt.
        if (responseString.isBlank()) {
            val code = NetCode.NullDataException.code
            val msg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
            return
        }
        try {
            // The new scope is not tied to any lifecycle. `onNext` returns as soon as the
            // coroutine is launched, and delivering the parsed result through `callBack` is left
            // to `parseCommonConfigResponse`.
            CoroutineScope(Dispatchers.IO).launch {
                parseCommonConfigResponse(responseString, url, callBack)
            }
        } catch (it: JsonParseException) {
            // The parse error statistic is recorded twice here with different prefixes, before the
            // code is known, and a third time once it is.
            MStatNew.hitHttpParseError(url, "JsonParseException:$it")
            MLog.e("onErrorParse: $it")
            MStatNew.hitHttpParseError(url, "onErrorParse: $it")
            var code: Int
            var msg: String
            // The branches test subclasses before their supertypes where it matters. Gson's
            // `JsonSyntaxException` extends `JsonParseException`, so its branch must stay above
            // the `JsonParseException` one to keep its own code.
            it.cause?.let { cause ->
                when (cause) {
                    is NullPointerException -> {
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
                        code = NetCode.Default.code
                        msg = NetCode.Default.msg
                    }
                }
            } ?: run {
                code = NetCode.Default.code
                msg = NetCode.Default.msg
            }
            // All three catch blocks end the same way: log, record the code and message, then
            // notify the callback once.
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        } catch (it: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$it")
            MLog.e("onErrorParse: $it")
            MStatNew.hitHttpParseError(url, "onErrorParse: $it")
            var code: Int
            var msg: String
            it.cause?.let { cause ->
                when (cause) {
                    is NullPointerException -> {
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
                        code = NetCode.Default.code
                        msg = NetCode.Default.msg
                    }
                }
            } ?: run {
                code = NetCode.Default.code
                msg = NetCode.Default.msg
            }

            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        } catch (it: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:$it")
            MLog.e("onErrorParse: $it")
            MStatNew.hitHttpParseError(url, "onErrorParse: $it")
            var code: Int
            var msg: String
            // An `HttpException` carries its HTTP status as the code, so a 404 response is
            // reported as code 404. A null message is replaced with a fixed fallback text.
            if (it is HttpException) {
                MLog.e("HttpException: ${it.code()}")
                code = it.code()
                msg = it.message ?: "服务端异常"
            } else {
                // Any other exception falls back to the same cause-based mapping, so it is
                // reported as `Default` when it has no cause.
                it.cause?.let { cause ->
                    when (cause) {
                        is NullPointerException -> {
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
                            code = NetCode.Default.code
                            msg = NetCode.Default.msg
                        }
                    }
                } ?: run {
                    code = NetCode.Default.code
                    msg = NetCode.Default.msg
                }
            }

            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        }
    }

    /**
     * Rx delivers upstream failures here, such as transport errors or HTTP error statuses from the
     * Retrofit adapter. The callback then receives exactly one `onFailed`.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        var code: Int
        var msg: String
        // HTTP errors keep the server status code, for example 500 becomes code 500, rather than a
        // `NetCode` value.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            code = e.code()
            msg = e.message ?: "服务端异常"
        } else {
            // The mapping reads e.cause, or e itself when it has no cause, so a bare
            // SocketTimeoutException is reported as SocketTimeoutException.
            (e.cause ?: e).let { cause ->
                when (cause) {
                    is NullPointerException -> {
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
                        code = NetCode.Default.code
                        msg = NetCode.Default.msg
                    }
                }
            }
        }

        // The failure is reported in the same way as in `onNext`, so statistics show a single
        // format for both paths.
        MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
        callBack?.onFailed(code, msg)
    }

    /**
     * Success is never signalled here. The only result path is the coroutine launched from
     * `onNext`.
     */
    override fun onComplete() {

    }
}
