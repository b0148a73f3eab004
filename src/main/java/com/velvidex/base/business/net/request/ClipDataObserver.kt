/*
 * Turns each raw response string from an RxJava stream into a ClipVideoData result or a failure
 * code on an INetCallback. A blank string fails at once. Any other string is parsed on an IO
 * coroutine: a status or code field decides success, and the data or result field, or the whole
 * body, becomes the payload that Gson turns into the bean. Every callback call inside the
 * coroutine runs under Dispatchers.Main, while the paths outside it call back directly on the
 * thread that delivered the event. Errors arriving through onError become the HTTP status code or
 * a NetCode picked by exception type. Each failure is also logged and reported through
 * MStatNew.hitHttpParseError together with the request url.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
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
 * 解析视频素材接口返回并回调结果
 */
class ClipDataObserver(
    private val callBack: INetCallback<ClipVideoData>?,
    private val url: String
) : Observer<String> {

    /**
     * The Disposable is not kept, so this observer has no handle for cancelling the upstream
     * request.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Blank input fails synchronously; any other input is handed to a coroutine, so this method
     * returns before the callback fires.
     */
    override fun onNext(value: String) {
        val callBack2 = callBack
        if (value.isNullOrBlank()) {
            // 空值：直接回调空数据异常
            val netCode = NetCode.NullDataException
            MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=${url}")
            MStatNew.hitHttpParseError(url, "onError errorCode=${netCode.code} errorMsg=${netCode.msg}")
            // Called directly rather than from a coroutine, so this failure reaches the callback
            // before onNext returns.
            callBack2?.onFailed(netCode.code, netCode.msg)
        } else {
            try {
                // A new scope is created for each value and its Job is not kept, so nothing in
                // this class cancels the parsing once it is launched.
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：$value")
                    val firstJson = try {
                        JSONObject(value)
                    } catch (e: JSONException) {
                        // A body that is not a JSON object is handed to
                        // ResponseParser.onErrorParse on the main thread, and return@launch skips
                        // all the status handling below.
                        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack2, url) }
                        return@launch
                    }
                    // status wins over code, and a body with neither gets 0; for example
                    // {"status":1,"code":200} yields 1 and {"code":200} yields 200.
                    val code = if (firstJson.has("status")) {
                        firstJson.optInt("status")
                    } else if (firstJson.has("code")) {
                        firstJson.optInt("code")
                    } else {
                        0
                    }
                    val message = if (firstJson.has("message")) firstJson.optString("message") else ""
                    // 优先取 data，其次 result，都没有则使用原始返回
                    val tJsonStr = if (firstJson.has("data")) {
                        // optString returns a nested object or array as its JSON text, which Gson
                        // parses further down.
                        firstJson.optString("data")
                    } else if (firstJson.has("result")) {
                        firstJson.optString("result")
                    } else {
                        // With neither key present, the whole body is the payload, so Gson reads
                        // the ClipVideoData fields from the top level.
                        value
                    }

                    // Success depends only on NetCode.isNetOk; any other code goes to onFailed
                    // with the server's own code and message, and the message is empty when the
                    // key is absent.
                    if (NetCode.isNetOk(code)) {
                        // The target is fixed to ClipVideoData, and the when compares it against
                        // JSONObject, String, primitive boolean and Any; a class matching none of
                        // them goes to the Gson branch in else.
                        val targetClazz: Class<*> = ClipVideoData::class.java
                        when {
                            targetClazz == JSONObject::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack2?.onSuccess(JSONObject(tJsonStr) as ClipVideoData)
                                }
                            }
                            targetClazz == String::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack2?.onSuccess(tJsonStr as ClipVideoData)
                                }
                            }
                            // Compared with the primitive boolean class rather than
                            // java.lang.Boolean; on a match, true is passed and the payload is
                            // ignored.
                            targetClazz == Boolean::class.javaPrimitiveType -> {
                                withContext(Dispatchers.Main) {
                                    callBack2?.onSuccess(true as ClipVideoData)
                                }
                            }
                            targetClazz == Any::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack2?.onSuccess(tJsonStr as ClipVideoData)
                                }
                            }
                            else -> {
                                try {
                                    // A blank payload is logged, shown as a debug toast, reported
                                    // as a parse error and passed to onFailed.
                                    if (tJsonStr.isBlank())
                                    {
                                        MToast.showDebug("空数据")
                                        MLog.e("接口异常--空数据")
                                        MStatNew.hitHttpParseError( url, "请求结果空数据")
                                        // Only the callback is moved to the main dispatcher; the
                                        // toast, log and report above run on the IO thread.
                                        withContext(Dispatchers.Main) {
                                            callBack2?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                        }
                                    }
                                    else
                                    {
                                        // A malformed payload makes Gson throw here, and the catch
                                        // below handles it as JsonSyntaxException.
                                        val data = Gson().fromJson(tJsonStr, ClipVideoData::class.java)
                                        withContext(Dispatchers.Main) {
                                            // onSuccess runs inside the try, so any exception it
                                            // throws is caught below and followed by an onFailed
                                            // call.
                                            callBack2?.onSuccess(data)
                                        }
                                    }
                                } catch (e: Exception) {
                                    // 解析或回调异常上报
                                    MToast.showDebug("Exception:${e}")
                                    MLog.e("接口异常--Exception:${e}")
                                    MStatNew.hitHttpParseError( url, "T Exception:${e}")
                                    // Only JsonSyntaxException gets its own code; for example, an
                                    // exception thrown by onSuccess maps to NetCode.Default.
                                    val netCode = if (e is JsonSyntaxException) NetCode.JsonSyntaxException else NetCode.Default
                                    withContext(Dispatchers.Main) {
                                        callBack2?.onFailed(netCode.code, netCode.msg)
                                    }
                                }
                            }
                        }
                    } else {
                        // In this branch the log and report also run on Main, together with
                        // onFailed.
                        withContext(Dispatchers.Main) {
                            MLog.e("网络请求失败 errorCode=${code} errorMsg=${message} url=${url}")
                            MStatNew.hitHttpParseError( url, "onError errorCode=${code} errorMsg=${message}")
                            callBack2?.onFailed(code, message)
                        }
                    }
                }
            } catch (e: JsonParseException) {
                MStatNew.hitHttpParseError( url, "JsonParseException:${e}")
                MLog.e( "onErrorParse: $e")
                MStatNew.hitHttpParseError( url, "onErrorParse: $e")

                // The NetCode comes from e.cause, not from e itself, and the first matching type
                // wins. JsonSyntaxException is listed before its superclass JsonParseException so
                // it keeps its own code, and a cause of null maps to NetCode.Default.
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
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=${url}")
                MStatNew.hitHttpParseError( url, "onError errorCode=${netCode.code} errorMsg=${netCode.msg}")
                // This runs outside the coroutine, so the callback fires on the thread that called
                // onNext.
                callBack2?.onFailed(netCode.code, netCode.msg)
            } catch (e: JSONException) {
                MStatNew.hitHttpParseError( url, "JSONException:${e}")
                MLog.e( "onErrorParse: $e")
                MStatNew.hitHttpParseError( url, "onErrorParse: $e")

                // This is the same cause mapping as above, so a JSONException with no cause maps
                // to NetCode.Default.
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
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=${url}")
                MStatNew.hitHttpParseError( url, "onError errorCode=${netCode.code} errorMsg=${netCode.msg}")
                callBack2?.onFailed(netCode.code, netCode.msg)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError( url, "Exception:${e}")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError( url, "onErrorParse: $e")
                // A retrofit HttpException carries the HTTP status, which becomes the failure
                // code; a null message is replaced by 服务端异常.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    MLog.e("网络请求失败 errorCode=${e.code()} errorMsg=${e.message ?: "服务端异常"} url=${url}")
                    MStatNew.hitHttpParseError( url, "onError errorCode=${e.code()} errorMsg=${e.message ?: "服务端异常"}")
                    callBack2?.onFailed(e.code(), e.message ?: "服务端异常")
                } else {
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
                    MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=${url}")
                    MStatNew.hitHttpParseError( url, "onError errorCode=${netCode.code} errorMsg=${netCode.msg}")
                    callBack2?.onFailed(netCode.code, netCode.msg)
                }

            }
        }
    }

    /**
     * Handles errors raised upstream: HTTP errors keep their status code, and all others are
     * mapped to a NetCode from their cause or from the error itself.
     */
    override fun onError(e: Throwable) {
        val callBack2 = callBack

        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError( url, "onErrorParse: $e")

        // For example, a 404 response leads to onFailed(404, e.message).
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            MLog.e("网络请求失败 errorCode=${e.code()} errorMsg=${e?.message ?: "服务端异常"} url=${url}")
            MStatNew.hitHttpParseError( url, "onError errorCode=${e.code()} errorMsg=${e?.message ?: "服务端异常"}")
            callBack2?.onFailed(e.code(), e?.message ?: "服务端异常")
        } else {
            // The cause is checked, or the error itself when it has no cause, so a bare and a
            // wrapped SocketTimeoutException both map to NetCode.SocketTimeoutException.
            val netCode = when (e.cause ?: e) {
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
            MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=${url}")
            MStatNew.hitHttpParseError( url, "onError errorCode=${netCode.code} errorMsg=${netCode.msg}")
            // For example, an UnknownHostException wrapped in another exception maps to
            // NetCode.UnknownHostException.
            callBack2?.onFailed(netCode.code, netCode.msg)
        }

    }

    /**
     * Nothing is delivered on completion; results arrive only through onNext and onError.
     */
    override fun onComplete() {
    }

}
