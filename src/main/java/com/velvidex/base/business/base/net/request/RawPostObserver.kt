/*
 * Turns one raw string response from an RxJava stream into a call on an optional INetCallback.
 * onNext fails an empty body with NullDataException. Any other body goes, cast to T, to onSuccess
 * on the Main dispatcher through a coroutine started on IO. onError and the catch handlers in
 * onNext turn a Retrofit HttpException into its status code and message, and any other throwable
 * into a NetCode code and message chosen by exception type. Every failure is logged through MLog
 * and sent to MStatNew.hitHttpParseError with the url before onFailed is called.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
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
 * When callBack is null, every path still logs and reports to MStatNew but delivers nothing; url
 * appears only in log and stat text and is never used to make a request.
 */
class RawPostObserver<T> constructor(private val callBack: INetCallback<T>?, private val url: String) :
    Observer<String> {

    override fun onComplete() {
    }

    /**
     * The Disposable is not stored, so this observer gives no way to cancel the upstream, and
     * onComplete adds nothing: each response ends in onNext or onError alone.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(dataResult: String) {
        // Because dataResult is a non-null String, this branch is taken only for an empty body,
        // which becomes a NullDataException failure rather than a success with an empty value.
        if (dataResult.isNullOrEmpty()) {
            val errorCode = NetCode.NullDataException.code
            val errorMsg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            // For an empty body MStatNew gets one hit, and the callback gets NullDataException's
            // code and message.
            MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode,errorMsg)
        } else {
            try {
                // 在 IO 线程解析，结果切回主线程回调
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        // T is erased, so the raw string is passed on unchanged with no JSON
                        // parsing, and a caller whose T is not String meets a ClassCastException
                        // only where it uses the value.
                        callBack?.onSuccess(dataResult as T)
                    }
                }
            } catch (e: JsonParseException) {
                // Each handler reports to MStatNew three times: the raw exception twice, under two
                // prefixes, and then the mapped code and message.
                MStatNew.hitHttpParseError(url,"JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url,"onErrorParse: $e")
                var errorMsg: String
                var errorCode: Int

                // These handlers map by e.cause only, not by e itself, so an exception with no
                // cause gets Default's code and message.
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
                        // Gson's JsonSyntaxException extends JsonParseException, so this branch
                        // must stay above the JsonParseException one to keep its own code.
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

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } catch (e: JSONException) {
                // This uses the same cause mapping as above; for example, a JSONException whose
                // cause is a SocketTimeoutException reports SocketTimeoutException's code, not
                // JSONException's.
                MStatNew.hitHttpParseError(url,"JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url,"onErrorParse: $e")
                var errorMsg: String
                var errorCode: Int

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

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")

                callBack?.onFailed(errorCode, errorMsg)
            } catch (e: Exception) {
                // In the catch-all handler, HttpException is checked first because its HTTP status
                // says more than any cause mapping.
                MStatNew.hitHttpParseError(url,"Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url,"onErrorParse: $e")
                var errorMsg: String
                var errorCode: Int

                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    // errorCode is the HTTP status itself, so a 503 response gives errorCode 503,
                    // outside the NetCode table; errorMsg falls back to the fixed text only when
                    // message is null.
                    errorCode = e.code()
                    errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                    // This return skips the cause mapping below, so onFailed is called once.
                    return
                }

                // Without an HttpException, the code falls back to the same e.cause mapping as the
                // handlers above.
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

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }


    }

    override fun onError(e: Throwable) {
        // The raw throwable is recorded before mapping, so every error makes two MStatNew hits:
        // this one and the one with the final code.
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url,"onErrorParse: $e")
        var errorMsg: String
        var errorCode: Int

        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            errorCode = e.code()
            // A 404 response gives errorCode 404 and the HttpException's message; NetCode is not
            // consulted.
            errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
            // This return keeps the mapped-failure path from also running, so onFailed fires
            // exactly once for each error.
            return
        }

        // Anything that is not an HttpException is mapped by its cause, or by itself when it has
        // no cause, with Default for an unlisted type.
        when (e.cause ?: e) {
            is NullPointerException -> {
                // An IOException wrapping an UnknownHostException reaches the UnknownHostException
                // branch by its cause, while a bare SocketTimeoutException has no cause and
                // matches by itself.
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
                // JsonSyntaxException is tested before JsonParseException because it extends that
                // type in Gson; with the two swapped, syntax errors would get the parse code.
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
                // Default covers any type not listed above, such as a plain IOException whose
                // cause is also unlisted.
                errorCode = NetCode.Default.code
                errorMsg = NetCode.Default.msg
            }
        }

        // Logging and the stat hit happen before onFailed, so both are recorded even if the
        // callback throws.
        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
        MStatNew.hitHttpParseError(url,"onError errorCode=$errorCode errorMsg=$errorMsg")
        callBack?.onFailed(errorCode, errorMsg)
    }


}
