/*
 * Turns each raw string body from an RxJava stream into an INetCallback result or a failure code
 * and message. onNext rejects a blank body at once. Otherwise it parses the JSON in an IO
 * coroutine and reads the status, message and payload, each under either of two keys. On a good
 * status it converts the payload by the KClass given at construction and calls onSuccess on the
 * main dispatcher. A bad status, a stream error or a caught exception goes to onFailed with a pair
 * chosen by status, HTTP code or exception cause, and body text that is not a JSON object goes to
 * ResponseParser instead.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.adapter.rxjava2.HttpException

/**
 * T is erased at runtime, so every `as T` cast below is unchecked and type must name the class the
 * callback really expects, e.g. PostObserver<JSONObject>(cb, url, JSONObject::class); with the
 * default Any the payload reaches onSuccess as a String. A null callBack drops results, though the
 * logs and stats still run.
 */
class PostObserver<T>(
    private val callBack: INetCallback<T>?,
    private val url: String,
    private val type: KClass<*> = Any::class
) :
    Observer<String> {
    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {}

    /**
     * Only the blank check and its failure run on the calling thread; everything else runs in a
     * fresh IO-dispatcher scope that nothing here cancels, so callbacks can arrive after the
     * caller has moved on.
     */
    override fun onNext(value: String) {
        val callBack = callBack
        if (value.isBlank()) {
            // A blank body such as "" or "   " fails with the NullDataException code and message
            // and never reaches the parser.
            NetCode.NullDataException.let { codeEntity ->
                val errorCode = codeEntity.code
                val errorMsg = codeEntity.msg
                MLog.e("网络请求失败 errorCode=${errorCode} errorMsg=${errorMsg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode} errorMsg=${errorMsg}")
                callBack?.onFailed(errorCode, errorMsg)
            }
            return
        }
        try {
            // launch returns at once, so onNext returns before the body is parsed and the callback
            // runs later.
            CoroutineScope(Dispatchers.IO).launch {
                MLog.d("ResponseParserData：$value")
                val jsonObject = try {
                    JSONObject(value)
                } catch (e: JSONException) {
                    // Text that is not a JSON object, e.g. "[1,2]" or "ok", is handed to
                    // ResponseParser.onErrorParse on the main dispatcher, and nothing below runs.
                    withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack, url) }
                    return@launch
                }
                // status code may come as "status" or "code", payload as "data" or "result"
                val statusCode = if (jsonObject.has("status")) {
                    // "status" wins over "code" when both exist; optInt turns a non-numeric value
                    // into 0, and a body with neither key also gets 0.
                    jsonObject.optInt("status")
                } else if (jsonObject.has("code")) {
                    jsonObject.optInt("code")
                } else {
                    0
                }
                // configName carries the server's "message" or an empty string and is used only as
                // the failure message.
                val configName = if (jsonObject.has("message")) jsonObject.optString("message") else ""
                // "data" wins over "result", and optString gives a nested object or array as its
                // JSON text; with neither key the whole body is the payload, e.g.
                // {"code":0,"list":[]} passes through unchanged.
                val responseData: String = if (jsonObject.has("data")) {
                    jsonObject.optString("data")
                } else if (jsonObject.has("result")) {
                    jsonObject.optString("result")
                } else {
                    value
                }
                // NetCode decides which status counts as success; e.g.
                // {"status":200,"data":{"id":1}} with type JSONObject yields onSuccess with a
                // JSONObject holding id 1, if 200 is accepted.
                if (NetCode.isNetOk(statusCode)) {
                    val dataStr: String = responseData
                    // Matches on the exact Java class, so a subclass of a listed type falls to the
                    // Gson branch.
                    when (type.java) {
                        JSONObject::class.java -> {
                            withContext(Dispatchers.Main){
                                // dataStr must be the text of a JSON object here, as optString
                                // gives for a nested object.
                                callBack?.onSuccess(JSONObject(dataStr) as T)
                            }
                        }

                        // String and Any both pass dataStr through unchanged; only the declared
                        // type differs.
                        String::class.java -> {
                            withContext(Dispatchers.Main){
                                callBack?.onSuccess(dataStr as T)
                            }
                        }

                        Boolean::class.java -> {
                            withContext(Dispatchers.Main){
                                // Boolean reports true whatever the payload holds; a good status
                                // alone is the result.
                                callBack?.onSuccess(true as T)
                            }
                        }

                        Any::class.java -> {
                            withContext(Dispatchers.Main){
                                callBack?.onSuccess(dataStr as T)
                            }
                        }

                        else -> {
                            try {
                                // A blank payload or any conversion exception ends here with a
                                // debug toast, a log and a stat, but with no onSuccess or
                                // onFailed, so the caller hears nothing.
                                if (dataStr.isBlank()) {
                                    MToast.showDebug("空数据")
                                    MLog.e("接口异常--空数据")
                                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                                } else {
                                    // Gson maps the JSON to the expected type.
                                    val jsonEntity = Gson().fromJson<Any>(
                                        dataStr,
                                        type.java
                                    ) as Any
                                    // Gson gets the raw class, so generic arguments of T are lost;
                                    // a List target, for example, yields elements of Gson's
                                    // default map and number types rather than T's element type.
                                    withContext(Dispatchers.Main){
                                        callBack?.onSuccess(jsonEntity as T)
                                    }
                                }
                            } catch (e: Exception) {
                                MToast.showDebug("Exception:${e}")
                                MLog.e("接口异常--Exception:${e}")
                                MStatNew.hitHttpParseError(url, "T Exception:${e}")
                            }
                        }
                    }
                } else {
                    // A rejected status goes to onFailed on the main dispatcher with the body's
                    // own values, e.g. {"code":401,"message":"expired"} gives onFailed(401,
                    // "expired") when isNetOk rejects 401.
                    withContext(Dispatchers.Main) {
                        MLog.e("网络请求失败 errorCode=${statusCode} errorMsg=${configName} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${statusCode} errorMsg=${configName}")
                        callBack?.onFailed(statusCode, configName)
                    }
                }
            }
        }catch (e: JsonParseException) {

            // This handler and the next map the exception's cause, not the exception, to a NetCode
            // pair; a null cause falls to Default.
            MStatNew.hitHttpParseError(url, "JsonParseException:${e}")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            // Left uninitialised; every branch of the when below assigns both, which lets the
            // compiler accept the later reads, so a new branch must set both too.
            var code: Int
            var msg: String
            e.cause.let { cause ->
                when (cause) {
                    is java.lang.NullPointerException -> {
                        NetCode.NullPointerException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is java.net.ConnectException -> {
                        NetCode.ConnectException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is java.net.UnknownHostException -> {
                        NetCode.UnknownHostException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is java.lang.InterruptedException -> {
                        NetCode.InterruptedException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is JsonSyntaxException -> {
                        // Gson's JsonSyntaxException extends JsonParseException, so this branch
                        // has to stay above the JsonParseException one or it would never match.
                        NetCode.JsonSyntaxException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is JsonParseException -> {
                        NetCode.JsonParseException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is JSONException -> {
                        NetCode.JSONException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    else -> {
                        NetCode.Default.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                }
            }
            // Each branch of the cause mapping ends in the same log, stat and onFailed, on the
            // thread that caught the exception.
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        } catch (e: JSONException) {

            // Same cause-to-NetCode mapping as above, for an org.json JSONException.
            MStatNew.hitHttpParseError(url, "JSONException:${e}")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            var code: Int
            var msg: String
            e.cause.let { cause ->
                when (cause) {
                    is java.lang.NullPointerException -> {
                        NetCode.NullPointerException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is java.net.ConnectException -> {
                        NetCode.ConnectException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is java.net.UnknownHostException -> {
                        NetCode.UnknownHostException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is java.lang.InterruptedException -> {
                        NetCode.InterruptedException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is JsonParseException -> {
                        NetCode.JsonParseException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is JSONException -> {
                        NetCode.JSONException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    else -> {
                        NetCode.Default.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                }
            }
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        } catch (e: Exception) {

            // Any other exception: an HttpException keeps its HTTP status and message, with a
            // fixed fallback text when the message is null; everything else goes through the cause
            // mapping.
            MStatNew.hitHttpParseError(url, "Exception:${e}")
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            var code: Int
            var msg: String
            if (e is HttpException) {
                MLog.e("HttpException: ${e.code()}")
                code = e.code()
                msg = e.message?:"服务端异常"
                MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
                callBack?.onFailed(code, msg)
            } else {
                // Here a cause-less exception maps to Default, whereas onError falls back to the
                // error itself.
                e.cause.let { cause ->
                    when (cause) {
                        is java.lang.NullPointerException -> {
                            NetCode.NullPointerException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }

                        is java.net.ConnectException -> {
                            NetCode.ConnectException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }

                        is java.net.UnknownHostException -> {
                            NetCode.UnknownHostException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }
                        is java.lang.InterruptedException -> {
                            NetCode.InterruptedException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }
                        is SocketTimeoutException -> {
                            NetCode.SocketTimeoutException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }
                        is JsonSyntaxException -> {
                            NetCode.JsonSyntaxException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }

                        is JsonParseException -> {
                            NetCode.JsonParseException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }

                        is JSONException -> {
                            NetCode.JSONException.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }
                        else -> {
                            NetCode.Default.let { codeEntity ->
                                code = codeEntity.code
                                msg = codeEntity.msg
                            }
                        }
                    }
                }
                MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
                callBack?.onFailed(code, msg)
            }
        }
    }

    /**
     * Stream errors call onFailed directly on the thread that delivers them, with no switch to the
     * main dispatcher as in onNext's success path.
     */
    override fun onError(e: Throwable) {
        val callBack = callBack
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        var code: Int
        var msg: String
        // The HTTP status becomes the error code, e.g. a 404 response gives onFailed(404, its
        // message).
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            code = e.code()
            msg = e.message?:"服务端异常"
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        } else {
            // Same mapping as in onNext, where JsonSyntaxException must still precede
            // JsonParseException. An error with no cause is mapped by its own type.
            (e.cause ?: e).let { cause ->
                when (cause) {
                    is java.lang.NullPointerException -> {
                        NetCode.NullPointerException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is java.net.ConnectException -> {
                        NetCode.ConnectException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is java.net.UnknownHostException -> {
                        NetCode.UnknownHostException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is java.lang.InterruptedException -> {
                        NetCode.InterruptedException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is JsonParseException -> {
                        NetCode.JsonParseException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }

                    is JSONException -> {
                        NetCode.JSONException.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                    else -> {
                        // Anything unlisted, e.g. an IllegalStateException with no cause, gets the
                        // Default pair.
                        NetCode.Default.let { codeEntity ->
                            code = codeEntity.code
                            msg = codeEntity.msg
                        }
                    }
                }
            }
            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
            callBack?.onFailed(code, msg)
        }
    }

    /**
     * Nothing happens on completion; results come only from onNext or onError.
     */
    override fun onComplete() {}
}
