/*
 * Takes the raw response string of the log-config request from an RxJava stream and sends it
 * either to a parse step or to the failure path of an optional INetCallback. A blank string fails
 * at once with the null-data code. Any other string goes, with the url and callback, to
 * LogConfigParseBlock in a new coroutine on Dispatchers.IO. Stream errors, and exceptions caught
 * around that launch, are mapped to a NetCode, or to the HTTP status for HttpException. They are
 * then logged with MLog, reported through MStatNew.hitHttpParseError keyed by url, and passed to
 * callBack.onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.group.DoubleLogConfig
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
 * callBack is nullable and every failure path calls it with ?., so with null only the logging and
 * stats still run; url is passed to the parse block and otherwise only labels logs and stats.
 */
class LogConfigObserver(private val callBack: INetCallback<DoubleLogConfig>?, private val url: String) : Observer<String> {
    /**
     * The Disposable is not kept, so this observer never cancels its subscription.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(dataResult: String) {
        // isBlank covers "" and whitespace, e.g. "  " yields NetCode.NullDataException; the return
        // keeps such input away from the parse block.
        if (dataResult.isBlank()) {
            val netCode = NetCode.NullDataException
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
            return
        }
        // Catch order matters: JsonSyntaxException, a JsonParseException subclass, lands in the
        // first clause, JSONException is org.json's, and Exception takes everything else.
        try {
            // Parse the response on the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch(block = LogConfigParseBlock(dataResult, url, callBack))
        } catch (e: JsonParseException) {
            // Each catch reports three separate stat hits for one failure: the typed one, an
            // onErrorParse one and the final onError one.
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // Unlike onError, this matches e.cause only, so a JsonParseException with no cause
            // gives NetCode.Default, while one wrapping a JsonSyntaxException gives
            // NetCode.JsonSyntaxException.
            val netCode = when (e.cause) {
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
                is SocketTimeoutException -> {
                    NetCode.SocketTimeoutException
                }
                is JsonSyntaxException -> {
                    NetCode.JsonSyntaxException
                }
                is JsonParseException -> {
                    NetCode.JsonParseException
                }
                is JSONException -> {
                    NetCode.JSONException
                }
                else -> {
                    NetCode.Default
                }
            }
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // The same cause-only mapping applies, so a JSONException built without a cause ends
            // at NetCode.Default.
            val netCode = when (e.cause) {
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
                is SocketTimeoutException -> {
                    NetCode.SocketTimeoutException
                }
                is JsonSyntaxException -> {
                    NetCode.JsonSyntaxException
                }
                is JsonParseException -> {
                    NetCode.JsonParseException
                }
                is JSONException -> {
                    NetCode.JSONException
                }
                else -> {
                    NetCode.Default
                }
            }
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:$e")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // An HttpException keeps its real HTTP status as errorCode instead of a NetCode; a
            // null message falls back to a fixed server-error text.
            if (e is HttpException) {
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } else {
                // Any other exception is mapped by its cause alone, with the same branch order as
                // above.
                val netCode = when (e.cause) {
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
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * This is the terminal error of the request stream itself; it is logged and reported once
     * before being classified.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // For example, an HTTP 404 reaches the callback as onFailed(404, message), with the fixed
        // fallback text when message is null.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            val errorCode = e.code()
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            // Matched on the cause, or on e itself when it has no cause. JsonSyntaxException must
            // stay above JsonParseException because it is a subclass.
            val netCode = when (e.cause ?: e) {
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
                is SocketTimeoutException -> {
                    NetCode.SocketTimeoutException
                }
                is JsonSyntaxException -> {
                    NetCode.JsonSyntaxException
                }
                is JsonParseException -> {
                    NetCode.JsonParseException
                }
                is JSONException -> {
                    NetCode.JSONException
                }
                else -> {
                    NetCode.Default
                }
            }
            // Example: a bare SocketTimeoutException has no cause, so it matches itself and gives
            // NetCode.SocketTimeoutException; a RuntimeException wrapping an UnknownHostException
            // gives NetCode.UnknownHostException.
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * No callback is invoked here; non-blank data is handed only to LogConfigParseBlock in onNext.
     */
    override fun onComplete() {
    }
}
