/*
 * Turns raw HTTP response text into INetCallback results and maps failures to error codes. Callers
 * hand the body to an onNextParse overload, which parses in its own IO coroutine and picks the
 * result form from the reified T, or to the suspend parse, which always hands back the payload
 * text. Each reads a status from "status" or "code", a message from "message" and a payload from
 * "data", "result" or the whole body, then calls onSuccess or onFailed, mostly on
 * Dispatchers.Main. Thrown exceptions end in onErrorParse, which maps them to an HTTP status or a
 * NetCode entry; onError reports a code the server sent.
 */
package com.velvidex.base.business.base.net.parser

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val STATUS = "status"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val CODE = "code"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val MESSAGE = "message"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val DATA = "data"

@PublishedApi // 告诉编译器内联方法可以使用该常量
internal const val RESULT = "result"

/**
 * Holds no state, so calls from different requests don't affect each other.
 */
object ResponseParser {

    /**
     * Reports an error code already known, such as a server status, and passes it to onFailed
     * unchanged on whatever thread calls it.
     */
    fun <T> onError(errorCode: Int, errorMsg: String, callback: INetCallback<T>?, url: String) {
        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
        callback?.onFailed(errorCode, errorMsg)
    }

    /**
     * Turns any thrown exception into an onFailed call: an HttpException keeps its HTTP status,
     * and anything else becomes a NetCode entry's code and text. The callback runs on the caller's
     * thread, which is why the coroutine paths wrap calls to it in withContext(Dispatchers.Main).
     */
    fun <T> onErrorParse(e: Throwable, callback: INetCallback<T>?, url: String) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        if (e is HttpException) {//HTTP错误
            MLog.e("HttpException: ${e.code()}")
            // The HTTP status itself becomes the error code, so a 404 reply reaches onFailed as
            // 404, not as a NetCode value.
            val errorCode = e.code()
            // The fixed fallback text is used only when the exception carries no message.
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        } else {
            // JsonSyntaxException is a subclass of Gson's JsonParseException, so it has to be
            // tested first or its branch could never match. The match is on e.cause, or on e
            // itself when the exception has no cause.
            val netCode = when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException//空指针
                is ConnectException -> NetCode.ConnectException//连接失败
                is UnknownHostException -> NetCode.UnknownHostException//未知主机
                is InterruptedException -> NetCode.InterruptedException//连接中断
                is SocketTimeoutException -> NetCode.SocketTimeoutException//超时
                is JsonSyntaxException -> NetCode.JsonSyntaxException//Json异常
                is com.google.gson.JsonParseException -> NetCode.JsonParseException//Json解析异常
                is JSONException -> NetCode.JSONException//Json异常
                else -> NetCode.Default//未知异常
            }
            // Code and text come from the matched NetCode entry; the exception's own message is
            // only logged, never passed on.
            val errorCode = netCode.code//错误码
            val errorMsg = netCode.msg//错误信息
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * Same envelope rules as the overload below, except that a null or blank body is rejected
     * first, without starting a coroutine.
     */
    inline fun <reified T> onNextParse(response: String?, callback: INetCallback<T>?, url: String) {
        //response为空时直接回调失败
        if (response.isNullOrBlank()) {
            // This failure is delivered right away on the calling thread, not on Main as the other
            // paths are.
            val netCode = NetCode.NullDataException
            val errorCode = netCode.code//错误码
            val errorMsg = netCode.msg//错误信息
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        } else {
            try {
                // A new scope is built for each call and isn't kept, so nothing here can cancel
                // it. Any exception left uncaught inside launch reaches this handler, which starts
                // a Main coroutine to call onErrorParse.
                val coroutineScope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
                    CoroutineScope(Dispatchers.Main).launch { onErrorParse(e, callback, url) }
                })
                coroutineScope.launch {
                    MLog.d("ResponseParserData：$response")
                    // Text that is not a JSON object, e.g. "[1]", throws a JSONException with no
                    // cause; via the handler, onErrorParse then picks NetCode.JSONException.
                    val jsonObject = JSONObject(response!!)
                    // "status" wins over "code": {"status":"x","code":200} gives 0, since optInt
                    // returns 0 for text it can't convert and "code" is never read.
                    val baseCode = if (jsonObject.has("status")) {
                        jsonObject.optInt("status")
                    } else {
                        if (jsonObject.has("code")) {
                            jsonObject.optInt("code")
                        } else {
                            0
                        }
                    }
                    // A missing "message" gives an empty string, which is what onFailed receives
                    // below.
                    val baseMsg = if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        ""
                    }
                    // optString returns a nested object or array as its JSON text, which the
                    // JSONObject and Gson branches parse again; without "data" or "result" the
                    // whole body is the payload.
                    val data: String = if (jsonObject.has("data")) {
                        jsonObject.optString("data")
                    } else {
                        if (jsonObject.has("result")) {
                            jsonObject.optString("result")
                        } else {
                            response
                        }
                    }
                    // Only a status accepted by NetCode.isNetOk reaches the typed branches; any
                    // other goes to onFailed with the server's own code and message.
                    if (NetCode.isNetOk(baseCode)) {
                        // The classes are compared exactly, so a subclass or interface type falls
                        // through to the Gson branch.
                        if (T::class == JSONObject::class) {//JSONObject
                            withContext(Dispatchers.Main) {
                                withContext(Dispatchers.Main) {
                                    // If the payload is not an object, for example an array or a
                                    // bare string, this throws; the handler then sends
                                    // onErrorParse to onFailed.
                                    val jsonObject = JSONObject(data)
                                    callback?.onSuccess(jsonObject as T)
                                }
                            }
                        } else {
                            if (T::class == String::class) {//String
                                withContext(Dispatchers.Main) {
                                    callback?.onSuccess(data as T)
                                }
                            } else {
                                // The payload is ignored; a success status alone yields true.
                                if (T::class == Boolean::class) {//Boolean
                                    withContext(Dispatchers.Main) {
                                        callback?.onSuccess(true as T)
                                    }
                                } else {
                                    // Any receives the payload as raw text, the same as String.
                                    if (T::class == Any::class) {//Any
                                        withContext(Dispatchers.Main) {
                                            callback?.onSuccess(data as T)
                                        }
                                    } else {//T类型
                                        //空数据校验
                                        try {
                                            // A blank payload, e.g. "data":"", goes to the
                                            // NullDataException failure and never reaches Gson.
                                            if (!data.isNullOrBlank()) {
                                                // T::class.java carries no type arguments, so for a
                                                // T like List<Foo> Gson builds the list without
                                                // knowing Foo.
                                                val result = Gson().fromJson(data, T::class.java)
                                                withContext(Dispatchers.Main) {
                                                    callback?.onSuccess(result)
                                                }
                                            } else {
                                                MToast.showDebug("空数据")
                                                MLog.e("接口异常--空数据")
                                                MStatNew.hitHttpParseError(
                                                    url,
                                                    "请求结果空数据"
                                                )
                                                withContext(Dispatchers.Main) {
                                                    callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // The try also covers the onSuccess call above, so an
                                            // exception thrown by the callback itself is reported
                                            // here and ends in onFailed.
                                            MToast.showDebug("Exception:$e")
                                            MLog.e("接口异常--Exception:$e")
                                            MStatNew.hitHttpParseError(url, "T Exception:$e")
                                            // onErrorParse tests e.cause first, so a Gson
                                            // exception that wraps another exception is classified
                                            // by the wrapped one.
                                            withContext(Dispatchers.Main) { onErrorParse(e, callback, url) }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Server-defined failures keep the server's numbers, so callers can tell
                        // them apart from NetCode values.
                        val errorCode = baseCode
                        val errorMsg = baseMsg
                        withContext(Dispatchers.Main) {
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(
                                url,
                                "onError errorCode=$errorCode errorMsg=$errorMsg"
                            )
                            callback?.onFailed(errorCode, errorMsg)
                        }
                    }
                }
            } catch (e: com.google.gson.JsonParseException) {
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // This mapping tests e.cause alone; when the exception has no cause the else arm
                // picks NetCode.Default.
                val netCode = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException//空指针
                    is ConnectException -> NetCode.ConnectException//连接失败
                    is UnknownHostException -> NetCode.UnknownHostException//未知主机
                    is InterruptedException -> NetCode.InterruptedException//连接中断
                    is SocketTimeoutException -> NetCode.SocketTimeoutException//超时
                    is JsonSyntaxException -> NetCode.JsonSyntaxException//Json异常
                    is com.google.gson.JsonParseException -> NetCode.JsonParseException//Json解析异常
                    is JSONException -> NetCode.JSONException//Json异常
                    else -> NetCode.Default//未知异常
                }
                val errorCode = netCode.code//错误码
                val errorMsg = netCode.msg//错误信息
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } catch (e: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // As above, the choice rests on e.cause only, so a causeless JSONException yields
                // NetCode.Default here.
                val netCode = when (e.cause) {
                    is NullPointerException -> NetCode.NullPointerException//空指针
                    is ConnectException -> NetCode.ConnectException//连接失败
                    is UnknownHostException -> NetCode.UnknownHostException//未知主机
                    is InterruptedException -> NetCode.InterruptedException//连接中断
                    is SocketTimeoutException -> NetCode.SocketTimeoutException//超时
                    is JsonSyntaxException -> NetCode.JsonSyntaxException//Json异常
                    is com.google.gson.JsonParseException -> NetCode.JsonParseException//Json解析异常
                    is JSONException -> NetCode.JSONException//Json异常
                    else -> NetCode.Default//未知异常
                }
                val errorCode = netCode.code//错误码
                val errorMsg = netCode.msg//错误信息
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // Same HTTP handling as onErrorParse: the status becomes the code, with the fixed
                // text when the message is null.
                if (e is HttpException) {//HTTP错误
                    MLog.e("HttpException: ${e.code()}")
                    val errorCode = e.code()
                    val errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(
                        url,
                        "onError errorCode=$errorCode errorMsg=$errorMsg"
                    )
                    callback?.onFailed(errorCode, errorMsg)
                } else {
                    // Non-HTTP exceptions are classified by e.cause alone, with NetCode.Default
                    // when it is null.
                    val netCode = when (e.cause) {
                        is NullPointerException -> NetCode.NullPointerException//空指针
                        is ConnectException -> NetCode.ConnectException//连接失败
                        is UnknownHostException -> NetCode.UnknownHostException//未知主机
                        is InterruptedException -> NetCode.InterruptedException//连接中断
                        is SocketTimeoutException -> NetCode.SocketTimeoutException//超时
                        is JsonSyntaxException -> NetCode.JsonSyntaxException//Json异常
                        is com.google.gson.JsonParseException -> NetCode.JsonParseException//Json解析异常
                        is JSONException -> NetCode.JSONException//Json异常
                        else -> NetCode.Default//未知异常
                    }
                    val errorCode = netCode.code//错误码
                    val errorMsg = netCode.msg//错误信息
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(
                        url,
                        "onError errorCode=$errorCode errorMsg=$errorMsg"
                    )
                    callback?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * 请求结果处理
     *
     * @param response 网络请求返回的数据
     * @param url 网络请求url
     * @param callback 回调
     */
    inline fun <reified T> onNextParse(response: String, url: String, callback: INetCallback<T>?) {
        // Runs on Dispatchers.IO in a fresh scope, and any uncaught exception goes through the
        // handler to onErrorParse on Main. With no blank check, an empty body makes JSONObject
        // throw, and that failure reaches onFailed through the handler.
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            CoroutineScope(Dispatchers.Main).launch { onErrorParse(e, callback, url) }
        }).launch {
            MLog.d("ResponseParserData：$response")
            val jsonObject = JSONObject(response)
            // Same precedence as the overload above: "status", then "code", then 0 when both are
            // missing.
            val code: Int = if (jsonObject.has(STATUS)) {
                jsonObject.optInt(STATUS)
            } else if (jsonObject.has(CODE)) {
                jsonObject.optInt(CODE)
            } else {
                0
            }
            val msg: String = if (jsonObject.has(MESSAGE)) jsonObject.optString(MESSAGE) else ""
            // With neither "data" nor "result", the whole body is the payload, so a flat reply
            // like {"status":200,"name":"a"} can still be bound as a bean.
            val data: String = if (jsonObject.has(DATA)) jsonObject.optString(DATA) else
                if (jsonObject.has(RESULT)) jsonObject.optString(RESULT) else response
            //网络请求失败或者后台自定义异常
            if (!NetCode.isNetOk(code)) {
                // The log, the stats hit and onFailed all run on Main; a null callback still gets
                // the log and stats hit.
                withContext(Dispatchers.Main) {
                    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
                    if (callback != null) {
                        callback.onFailed(code, msg)
                    }
                }
                // Leaving the coroutine here keeps a failed status out of the typed branches
                // below.
                return@launch
            }
            //网络请求成功，并处理Gson解析失败异常
            when (T::class) {
                // T is reified, so when compares exact KClass values; a subclass does not match
                // and falls to else.
                JSONObject::class -> {
                    withContext(Dispatchers.Main) {
                        withContext(Dispatchers.Main) {
                            // A payload that is not a JSON object throws here and ends in onFailed
                            // through the handler.
                            callback?.onSuccess(JSONObject(data) as T)
                        }
                    }
                }
                String::class -> {  //把json字符串原样返回，供业务自定义解析
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(data as T)
                    }
                }
                // true is delivered whatever the payload holds, once the status passed isNetOk.
                Boolean::class -> {  //返回true
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(true as T)
                    }
                }
                // Any gets the unparsed payload text, just as String does.
                Any::class -> {  //返回原始json字符串
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(data as T)
                    }
                }
                else -> {
                    try {
                        // A blank payload is logged and reported, and onFailed receives
                        // NetCode.NullDataException.
                        if (data.isBlank()) {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                            withContext(Dispatchers.Main) {
                                callback?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                            }
                        } else {
                            // Gson binds with the raw class, so type arguments of a generic T are
                            // not known to it.
                            val bean = Gson().fromJson(data, T::class.java)
                            withContext(Dispatchers.Main) { callback?.onSuccess(bean) }
                        }
                    } catch (e: Exception) {
                        // This catch also covers the onSuccess call above, so a callback that
                        // throws is followed by an onFailed call.
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(url, "T Exception:$e")
                        withContext(Dispatchers.Main) { onErrorParse(e, callback, url) }
                    }
                }
            }
        }
    }

    /**
     * 不带类型信息的外层解析：status/code、message、data/result，成功时把 data 原文交给回调（主线程）
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> parse(response: String, url: String, callback: INetCallback<T>?) {
        // No coroutine is started here; the work runs in the caller's context until the
        // withContext(Dispatchers.Main) switches.
        MLog.d("ResponseParserData：$response")
        val jsonObject = try {
            JSONObject(response)
        } catch (e: JSONException) {
            // Only an unparsable body is caught here, and it returns at once, so the callback gets
            // a single onFailed call from onErrorParse.
            withContext(Dispatchers.Main) { onErrorParse(e, callback, url) }
            return
        }
        // When "status" is missing, optInt(CODE) gives 0 if "code" is also missing or not a
        // number.
        val code = if (jsonObject.has(STATUS)) jsonObject.optInt(STATUS) else jsonObject.optInt(CODE)
        // optString gives an empty string for a missing "message".
        val msg = jsonObject.optString(MESSAGE)
        val data = if (jsonObject.has(DATA)) jsonObject.optString(DATA) else
            if (jsonObject.has(RESULT)) jsonObject.optString(RESULT) else response
        withContext(Dispatchers.Main) {
            // The cast is unchecked and the value is always a String, so a callback typed with any
            // other T fails when it uses the value; failures go through onError with the server's
            // code.
            if (NetCode.isNetOk(code)) callback?.onSuccess(data as T) else onError(code, msg, callback, url)
        }
    }
}
