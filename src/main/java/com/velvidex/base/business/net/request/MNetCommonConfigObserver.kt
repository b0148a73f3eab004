/*
 * Turns a raw string response from an RxJava request into a G5Config result or an error for an
 * INetCallback. onNext rejects blank text at once. Otherwise it launches a coroutine on
 * Dispatchers.IO that reads an envelope of status or code, message, and data or result, then
 * decodes the payload with Gson and calls onSuccess or onFailed on Dispatchers.Main. onError maps
 * stream failures: an HttpException gives its HTTP status, and other throwables are matched by
 * type against NetCode entries. Each failure path shown logs through MLog and reports the url
 * through MStatNew.hitHttpParseError before calling the callback, which may be null.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.group.G5Config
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
 * Each instance serves one request, and url only tags log lines and stat reports.
 */
class MNetCommonConfigObserver constructor(private val callBack: INetCallback<G5Config>?, private val url: String) :
    Observer<String> {

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Only the blank check runs on the caller's thread, where blank text fails synchronously. Any
     * other text is finished later on the IO dispatcher, so the callback can arrive after onNext
     * has returned.
     */
    override fun onNext(response: String) {
        val result = response
        // isBlank treats whitespace-only text like an empty string, so a body of "  " fails with
        // NullDataException before any JSON parsing.
        if (result.isBlank()) {
            val code = NetCode.NullDataException.code
            val msg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
        } else {
            try {
                // A new CoroutineScope on Dispatchers.IO moves the JSON work off the calling
                // thread. Each callback call inside is switched back with
                // withContext(Dispatchers.Main).
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData："+result)
                    val jsonObject = try {
                        JSONObject(result)
                    } catch (e: JSONException) {
                        // Text that is not a JSON object goes to ResponseParser.onErrorParse on
                        // the main thread. return@launch then ends the coroutine, so no envelope
                        // fields are read.
                        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack, url) }
                        return@launch
                    }
                    // status takes priority over code, so {"status":1,"code":200} yields 1. With
                    // neither key the code is 0, and optInt also gives 0 when the value cannot be
                    // read as a number.
                    val code = when {
                        jsonObject.has("status") -> jsonObject.optInt("status")

                        jsonObject.has("code") -> jsonObject.optInt("code")

                        else -> 0
                    }
                    // A missing message becomes an empty string, and that is what onFailed
                    // receives on the non-success path.
                    val message = if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        ""
                    }
                    // optString returns a nested object as its JSON text, so {"data":{"a":1}}
                    // yields {"a":1}. data wins over result, and with neither key the whole
                    // response is used as the payload.
                    val dataResult = when {
                        jsonObject.has("data") -> jsonObject.optString("data")

                        jsonObject.has("result") -> jsonObject.optString("result")

                        else -> result
                    }
                    // NetCode.isNetOk decides success from the envelope code alone, without
                    // looking at the message.
                    if (NetCode.isNetOk(code)) {

                        // The cast to Class<G5Config?> lets one table compare the target class
                        // with JSONObject, String, the primitive boolean and Any, handing the
                        // payload over in that form instead of through Gson.
                        @Suppress("UNCHECKED_CAST")
                        val clazz = G5Config::class.java as Class<G5Config?>
                        @Suppress("UNCHECKED_CAST")
                        when {
                            clazz == JSONObject::class.java -> withContext(Dispatchers.Main) {
                                callBack?.onSuccess(JSONObject(dataResult) as G5Config?)
                            }

                            clazz == String::class.java -> withContext(Dispatchers.Main) {
                                callBack?.onSuccess(dataResult as G5Config?)
                            }

                            // For a primitive boolean target the payload is ignored and true is
                            // delivered.
                            clazz == java.lang.Boolean.TYPE -> withContext(Dispatchers.Main) {
                                callBack?.onSuccess(true as G5Config?)
                            }

                            clazz == Any::class.java -> withContext(Dispatchers.Main) {
                                callBack?.onSuccess(dataResult as G5Config?)
                            }

                            else -> try {
                                // An empty payload is logged and reported, then passed to
                                // onFailed.
                                if (!dataResult.isBlank()) {
                                    // Gson maps dataResult onto G5Config by field name. Malformed
                                    // text throws, lands in the catch below and is reported with
                                    // the JsonSyntaxException code.
                                    val resultT = Gson().fromJson(dataResult, clazz)
                                    withContext(Dispatchers.Main) {
                                        callBack?.onSuccess(resultT)
                                    }
                                } else {
                                    MToast.showDebug("空数据")
                                    MLog.e("接口异常--空数据")
                                    // The url tags the stat report so that empty-payload failures
                                    // can be grouped per endpoint.
                                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                                    withContext(Dispatchers.Main) {
                                        callBack?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                    }
                                }
                            } catch (e: Exception) {
                                // A Gson failure is logged and reported here, then passed to
                                // onFailed.
                                MToast.showDebug("Exception:$e")
                                MLog.e("接口异常--Exception:$e")
                                MStatNew.hitHttpParseError(url, "T Exception:$e")
                                withContext(Dispatchers.Main) {
                                    callBack?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                                }
                            }
                        }
                    } else {
                        // On a non-success code the server's own code and message pass through
                        // unchanged. For example, code 401 with message "expired" reaches
                        // onFailed(401, "expired").
                        withContext(Dispatchers.Main) {
                            MLog.e("网络请求失败 errorCode=$code errorMsg=$message url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$message")
                            callBack?.onFailed(code, message)
                        }
                    }
                }
            } catch (e: JsonParseException) {
                // These catch blocks run on the calling thread and cover exceptions thrown while
                // starting the coroutine. Work inside the coroutine reports through its own paths
                // above.
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // The error is classified by its cause, not by the exception itself. A null cause,
                // or one that matches no listed type, maps to NetCode.Default.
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
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } catch (e: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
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
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callBack?.onFailed(errorCode, errorMsg)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // An HttpException is handled as in onError, so the HTTP status becomes the error
                // code.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    val code = e.code()
                    val message = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$message url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$message")
                    callBack?.onFailed(code, message)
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
                    val errorCode = netCode.code
                    val errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callBack?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * Handles failures raised by the stream itself. The callback runs on whatever thread the
     * stream delivers onError on, not switched to Main as on the parse path.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // For an HTTP error the status becomes the code, so a 404 reaches onFailed(404,
        // e.message). A fixed fallback text is used only if the message is null.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            val code = e.code()
            val message = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$code errorMsg=$message url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$message")
            callBack?.onFailed(code, message)
        } else {
            // Here the lookup falls back to e itself when it has no cause. A plain
            // SocketTimeoutException therefore maps to NetCode.SocketTimeoutException rather than
            // Default.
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
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * onComplete does nothing, since every result is delivered from onNext or onError.
     */
    override fun onComplete() {
    }


}
