/*
 * Receives the raw string body of the v2 lock request as an RxJava Observer and forwards it to an
 * optional INetCallback<LockV2Raw>. A blank body fails at once with NetCode.NullDataException;
 * otherwise parseLockV2Response runs in a new coroutine on Dispatchers.IO. The onNext catch
 * clauses and onError turn exceptions into a NetCode code and message. An HttpException reports
 * its HTTP status, and other errors are classified through one table of causes. Every failure is
 * logged with MLog, recorded through MStatNew.hitHttpParseError with the url, and then passed to
 * callBack.onFailed.
 */
package com.velvidex.base.business.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.LockV2Raw
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import date.JsonUtils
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
 * callBack may be null, in which case failures are still logged and recorded but delivered
 * nowhere; url is used only in log and stat messages.
 */
class CheckLockV2PostObserver(
    private val callBack: INetCallback<LockV2Raw>?,
    private val url: String
) : Observer<String> {
    /**
     * The Disposable is not kept, so this observer has no way to cancel the request once
     * subscribed.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(data: String) {
        // An empty or whitespace-only body is treated as no data: it is reported and delivered as
        // NetCode.NullDataException, and the return keeps it from reaching the parser.
        if (data.isBlank()) {
            val code = NetCode.NullDataException.code
            val msg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
            return
        }
        try {
            // Each call creates its own IO scope and returns right after launching, so onNext does
            // not wait for parsing, and any callback from parsing comes later.
            CoroutineScope(Dispatchers.IO).launch {
                // 在 IO 线程解析，再切回主线程回调
                // 拆开 status/message/data 外层，再在主线程回调
                parseLockV2Response(data, url, callBack)
            }
        } catch (jsonParseException: JsonParseException) {
            // Gson's JsonParseException, including its subclass JsonSyntaxException, lands in this
            // clause; the failure is recorded with MStatNew twice before classification and once
            // more after it.
            MStatNew.hitHttpParseError(url, "JsonParseException:$jsonParseException")
            MLog.e("onErrorParse: $jsonParseException")
            MStatNew.hitHttpParseError(url, "onErrorParse: $jsonParseException")
            // Both values are assigned exactly once in each when branch below; Kotlin rejects the
            // code if a branch leaves either unassigned.
            val errorCode: Int
            val errorMsg: String

            // Only the cause is classified, not the exception itself, so a JsonParseException with
            // no cause falls to the else branch and reports NetCode.Default.
            when (jsonParseException.cause) {
                is NullPointerException -> {
                    // 空指针异常
                    NetCode.NullPointerException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is ConnectException -> {
                    //网络连接异常
                    NetCode.ConnectException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is UnknownHostException -> {
                    //无法解析该域名
                    NetCode.UnknownHostException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is InterruptedException -> {
                    //网络异常
                    NetCode.InterruptedException.let {
                        // SocketTimeoutException is an InterruptedIOException, not an
                        // InterruptedException, so timeouts skip the branch above and match the
                        // next one.
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is SocketTimeoutException -> {
                    //连接超时
                    NetCode.SocketTimeoutException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is JsonSyntaxException -> {
                    // JsonSyntaxException extends JsonParseException, so this branch must stay
                    // above the JsonParseException one; if the two were swapped, a syntax error
                    // would report NetCode.JsonParseException.
                    NetCode.JsonSyntaxException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is JsonParseException -> {
                    // json 解析异常
                    NetCode.JsonParseException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is JSONException -> {
                    NetCode.JSONException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                else -> {
                    // 其他错误
                    NetCode.Default.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
            }
            // The chosen pair is logged, recorded and then delivered; with a null callBack only
            // the log and the stat are written.
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (jsonParseException: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$jsonParseException")
            MLog.e("onErrorParse: $jsonParseException")
            MStatNew.hitHttpParseError(url, "onErrorParse: $jsonParseException")
            val errorCode: Int
            val errorMsg: String

            when (jsonParseException.cause) {
                is NullPointerException -> {
                    // 空指针异常
                    NetCode.NullPointerException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is ConnectException -> {
                    //网络连接异常
                    NetCode.ConnectException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is UnknownHostException -> {
                    //无法解析该域名
                    NetCode.UnknownHostException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is InterruptedException -> {
                    //网络异常
                    NetCode.InterruptedException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is SocketTimeoutException -> {
                    //连接超时
                    NetCode.SocketTimeoutException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is JsonSyntaxException -> {
                    NetCode.JsonSyntaxException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is JsonParseException -> {
                    // json 解析异常
                    NetCode.JsonParseException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                is JSONException -> {
                    // A JSONException cause gets its own code, kept apart from Gson's parse and
                    // syntax codes.
                    NetCode.JSONException.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
                else -> {
                    // 其他错误
                    NetCode.Default.let {
                        errorCode = it.code
                        errorMsg = it.msg
                    }
                }
            }
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } catch (exception: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:$exception")
            MLog.e("onErrorParse: $exception")
            MStatNew.hitHttpParseError(url, "onErrorParse: $exception")
            when (exception) {
                is HttpException -> {
                    MLog.e("HttpException: ${exception.code()}")
                    // A null exception message is replaced with a fixed server-error text, so the
                    // callback gets a non-null string.
                    val message = exception.message ?: "服务端异常"
                    // The HTTP status itself becomes the error code, so a 404 response is
                    // delivered as onFailed(404, message) instead of a NetCode value.
                    val errorCode = exception.code()
                    val errorMsg = message
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                }
                else -> {
                    val errorCode: Int
                    val errorMsg: String
                    // As in the other clauses, a non-HTTP exception is classified by its cause
                    // alone, so an exception with a null cause reports NetCode.Default.
                    when (exception.cause) {
                        is NullPointerException -> {
                            // 空指针异常
                            NetCode.NullPointerException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is ConnectException -> {
                            //网络连接异常
                            NetCode.ConnectException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is UnknownHostException -> {
                            //无法解析该域名
                            NetCode.UnknownHostException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is InterruptedException -> {
                            //网络异常
                            NetCode.InterruptedException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is SocketTimeoutException -> {
                            //连接超时
                            NetCode.SocketTimeoutException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is JsonSyntaxException -> {
                            NetCode.JsonSyntaxException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is JsonParseException -> {
                            // json 解析异常
                            NetCode.JsonParseException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        is JSONException -> {
                            NetCode.JSONException.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                        else -> {
                            // 其他错误
                            NetCode.Default.let {
                                errorCode = it.code
                                errorMsg = it.msg
                            }
                        }
                    }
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

    /**
     * An upstream failure ends the stream here, so no parsing happens for this request. The error
     * is mapped with the cause table used in onNext, or by its own type when it has no cause.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // HttpException is tested first because it is routed by its status code and never reaches
        // the cause table.
        when (e) {
            is HttpException -> {
                MLog.e("HttpException: ${e.code()}")
                // This uses the same null-message fallback as in onNext, so both paths deliver
                // identical text for an HttpException without a message.
                val message = e.message ?: "服务端异常"
                val errorCode = e.code()
                val errorMsg = message
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
            else -> {
                val errorCode: Int
                val errorMsg: String
                // The wrapped cause is inspected, or the error itself when it has no cause. For
                // example, a RuntimeException wrapping SocketTimeoutException and a direct
                // SocketTimeoutException both report NetCode.SocketTimeoutException.
                when (e.cause ?: e) {
                    is NullPointerException -> {
                        // 空指针异常
                        NetCode.NullPointerException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is ConnectException -> {
                        //网络连接异常
                        NetCode.ConnectException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is UnknownHostException -> {
                        //无法解析该域名
                        NetCode.UnknownHostException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is InterruptedException -> {
                        //网络异常
                        NetCode.InterruptedException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is SocketTimeoutException -> {
                        //连接超时
                        NetCode.SocketTimeoutException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is JsonSyntaxException -> {
                        // Here too the subclass JsonSyntaxException must be matched before
                        // JsonParseException.
                        NetCode.JsonSyntaxException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is JsonParseException -> {
                        // json 解析异常
                        NetCode.JsonParseException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    is JSONException -> {
                        NetCode.JSONException.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                    else -> {
                        // 其他错误
                        NetCode.Default.let {
                            errorCode = it.code
                            errorMsg = it.msg
                        }
                    }
                }
                // Unlike the onNext clauses, this path records the error with MStatNew twice: once
                // on entry and once after mapping.
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            }
        }
    }

    /**
     * Completion triggers no callback; the caller hears only from onNext or onError.
     */
    override fun onComplete() {
    }
}
