/*
 * Turns a raw string response into a G10Config, or into a failure code, for an INetCallback.
 * onNext rejects a blank body at once, then parses on a new IO coroutine: it reads a status from
 * "status" or "code", a message from "message" and a payload from "data", "result" or the whole
 * body, and switches to the main dispatcher to deliver. onError, also called from inside onNext,
 * turns thrown errors into codes, keeping an HTTP status and otherwise mapping through NetCode.
 * Each failure is logged and recorded against url before callBack, which may be null, hears of it.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.group.G10Config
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
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException

/**
 * callBack has no type argument, so each delivery below casts it to the type it passes; url only
 * keys the log and stats records.
 */
class G10CommonConfigObserver(private val callBack: INetCallback<*>?, private val url: String) :
    Observer<String> {


    /**
     * HTTP errors keep the server's status code. Any other error is mapped from its cause, or
     * from e itself when it has no cause.
     */
    override fun onError(e: Throwable) {
        // The raw error is recorded before it is mapped, so each call to onError yields two stats
        // records for url.
        MLog.e("onErrorParse: $e")
        url?.let { MStatNew.hitHttpParseError(it, "onErrorParse: $e") }
        when (e) {
            is HttpException -> {
                // The HTTP status, e.g. 404 or 500, becomes errorCode directly rather than a
                // NetCode value.
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                val errorInfo = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
                url?.let { MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo") }
                callBack?.onFailed(errorCode, errorInfo)
            }
            else -> {
                // E.g. a wrapper around a SocketTimeoutException maps to
                // NetCode.SocketTimeoutException. JsonSyntaxException must stay above
                // JsonParseException: in Gson it is a subclass and would otherwise take the
                // parent's code.
                val errorCode: Int
                val errorInfo: String

                //按异常原因映射错误码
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
                errorCode = netCode.code
                errorInfo = netCode.msg

                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
                url?.let { MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo") }
                callBack?.onFailed(errorCode, errorInfo)
            }
        }
    }

    /**
     * Nothing is kept from onSubscribe and onComplete does nothing, so callBack hears only through
     * onNext or onError.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

    /**
     * The blank check and the catches at the end run on the caller's thread; all work inside the
     * launch runs on Dispatchers.IO and moves to Dispatchers.Main only to call back or to call
     * onError.
     */
    override fun onNext(result: String) {
        // A body of only whitespace is blank too, so "  " fails with NetCode.NullDataException
        // without parsing, delivered on the calling thread rather than on Main.
        if (result.isBlank()) {
            //无数据
            val netCode = NetCode.NullDataException
            val errorCode = netCode.code
            val errorInfo = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
            url?.let { MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo") }
            callBack?.onFailed(errorCode, errorInfo)
        } else {
            try {
                // type picks the delivery branch in the when below; as G10Config it reaches the
                // Gson branch.
                val type: KClass<*> = G10Config::class
                // A new scope is built per response, so no caller holds a handle to cancel the
                // parse; launch returns at once, and the outer catches see only exceptions thrown
                // before it does.
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：${result}")
                    // Malformed JSON ends the coroutine here: onError maps the JSONException on
                    // Main and nothing more runs for this response.
                    val resJO = try {
                        JSONObject(result)
                    } catch (e: JSONException) {
                        withContext(Dispatchers.Main) { onError(e) }
                        return@launch
                    }
                    // "status" wins over "code"; with neither, status is 0. E.g.
                    // {"code":200,"data":{"a":1}} gives status 200, msg "" and json {"a":1}.
                    val status =
                        if (resJO.has("status")) resJO.optInt("status") else if (resJO.has("code")) resJO.optInt(
                            "code"
                        ) else 0
                    val msg = if (resJO.has("message")) resJO.optString("message") else ""
                    // optString gives the JSON text of a nested object, so json is always a string
                    // for Gson; without "data" or "result" the whole body is the payload.
                    val json = if (resJO.has("data")) {
                        resJO.optString("data")
                    } else if (resJO.has("result")) {
                        resJO.optString("result")
                    } else {
                        result
                    }
                    if (NetCode.isNetOk(status)) {
                        when {
                            type == JSONObject::class -> {
                                withContext(Dispatchers.Main) {
                                    //noinspection unchecked
                                    (callBack as INetCallback<JSONObject>?)?.onSuccess(
                                        JSONObject(json)
                                    )
                                }
                            }
                            type == String::class -> {
                                withContext(Dispatchers.Main) {
                                    //noinspection unchecked
                                    (callBack as INetCallback<String>?)?.onSuccess(json)
                                }
                            }
                            type == Boolean::class -> {
                                withContext(Dispatchers.Main) {
                                    //noinspection unchecked
                                    (callBack as INetCallback<Boolean>?)?.onSuccess(true)
                                }
                            }
                            type == Any::class -> {
                                withContext(Dispatchers.Main) {
                                    //noinspection unchecked
                                    (callBack as INetCallback<Any>?)?.onSuccess(json)
                                }
                            }
                            else -> try {
                                // A blank payload, such as "data":"", is never given to Gson. It
                                // reaches the debug toast, log and stats, and onFailed gets
                                // NetCode.NullDataException. A Gson failure below is passed to
                                // onError.
                                if (json.isNotBlank()) {
                                    // Gson runs on IO and only the delivery moves to Main; unknown
                                    // fields in json are ignored by Gson rather than failing.
                                    val t = Gson().fromJson(json, G10Config::class.java)
                                    withContext(Dispatchers.Main) {
                                        //noinspection unchecked
                                        (callBack as INetCallback<G10Config>?)?.onSuccess(t)
                                    }
                                } else {
                                    val errorMsg = "空数据"
                                    // The toast, log and stats calls here run on the IO thread;
                                    // only onFailed is switched to Main.
                                    MToast.showDebug(errorMsg)
                                    MLog.e("接口异常--$errorMsg")
                                    url?.let { MStatNew.hitHttpParseError(it, "请求结果$errorMsg") }
                                    withContext(Dispatchers.Main) {
                                        callBack?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                    }
                                }
                            } catch (e: Exception) {
                                // withContext rethrows what onSuccess throws, so an exception from
                                // the callback also lands here and goes to onError.
                                val errorMsg = "Exception:$e"
                                MToast.showDebug(errorMsg)
                                MLog.e("接口异常--$errorMsg")
                                url?.let { MStatNew.hitHttpParseError(it, "T $errorMsg") }
                                // With the record above and the two from onError, a Gson failure
                                // leaves three stats records for url.
                                withContext(Dispatchers.Main) { onError(e) }
                            }
                        }
                    } else if (!NetCode.isNetOk(status)) {
                        //实际结果code码非成功时走 onFailed 回调方法
                        //noinspection ConstantConditions
                        withContext(Dispatchers.Main) {
                            // The server's own status and message go to onFailed unmapped; msg is
                            // empty when the body has no "message" key.
                            MLog.e("网络请求失败 errorCode=$status errorMsg=$msg url=${url}")
                            url?.let { MStatNew.hitHttpParseError(it, "onError errorCode=$status errorMsg=$msg") }
                            callBack?.onFailed(status, msg)
                        }
                    }
                }
            } catch (throwable: JsonParseException) {
                // These catches run on the thread that called onNext, so their onFailed is not
                // moved to Main.
                url?.let {
                    MStatNew.hitHttpParseError(it, "JsonParseException:$throwable")
                }
                MLog.e("onErrorParse: $throwable")
                url?.let { MStatNew.hitHttpParseError(it, "onErrorParse: $throwable") }
                //按异常原因映射错误码
                val errorCode: Int
                val errorInfo: String
                // Unlike onError, only throwable.cause is tested, so an exception without a cause
                // maps to NetCode.Default rather than to its own type.
                val netCode = when (throwable.cause) {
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
                errorCode = netCode.code
                errorInfo = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
                url?.let {
                    MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo")
                }
                callBack?.onFailed(errorCode, errorInfo)
            } catch (throwable: JSONException) {
                url?.let {
                    MStatNew.hitHttpParseError(it, "JSONException:$throwable")
                }
                MLog.e("onErrorParse: $throwable")
                url?.let { MStatNew.hitHttpParseError(it, "onErrorParse: $throwable") }
                //按异常原因映射错误码
                val errorCode: Int
                val errorInfo: String
                val netCode = when (throwable.cause) {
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
                errorCode = netCode.code
                errorInfo = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
                url?.let {
                    MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo")
                }
                callBack?.onFailed(errorCode, errorInfo)
            } catch (throwable: Exception) {
                url?.let {
                    MStatNew.hitHttpParseError(it, "Exception:$throwable")
                }
                MLog.e("onErrorParse: $throwable")
                url?.let { MStatNew.hitHttpParseError(it, "onErrorParse: $throwable") }
                when (throwable) {
                    is HttpException -> {
                        MLog.e("HttpException: ${throwable.code()}")
                        val errorCode = throwable.code()
                        val errorInfo = throwable.message ?: "服务端异常"
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
                        url?.let {
                            MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo")
                        }
                        callBack?.onFailed(errorCode, errorInfo)
                    }
                    else -> {
                        // E.g. a cause of UnknownHostException yields
                        // NetCode.UnknownHostException, while no cause yields NetCode.Default.
                        val errorCode: Int
                        val errorInfo: String

                        //按异常原因映射错误码
                        val netCode = when (throwable.cause) {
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
                        errorCode = netCode.code
                        errorInfo = netCode.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorInfo url=${url}")
                        url?.let {
                            MStatNew.hitHttpParseError(it, "onError errorCode=$errorCode errorMsg=$errorInfo")
                        }
                        callBack?.onFailed(errorCode, errorInfo)
                    }
                }
            }
        }
    }

}
