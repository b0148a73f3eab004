/*
 * Receives the string body of a push register-id request as an RxJava Observer and turns it into
 * calls on an optional INetCallback<Any>. An empty body fails at once. Otherwise a coroutine on an
 * IO thread reads the body as JSON, takes a code, a message and data from whichever field names
 * the body uses, and reports success or failure on the main thread. Transport errors arrive
 * through onError, where an HttpException reports its HTTP status and other throwables are mapped
 * to a NetCode. Invalid JSON is handed to ResponseParser.onErrorParse; every other failure is
 * logged, recorded as a parse-error stat against url and passed to the callback as a code and
 * message.
 */
package com.velvidex.base.business.net.request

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
 * des: 保存推送注册id请求的响应处理
 */
class SaveRegisterIdObserver(
    private val callBack: INetCallback<Any>?,
    private val url: String
) : Observer<String> {

    /**
     * The Disposable is not kept, so nothing in this observer can dispose the subscription.
     */
    override fun onSubscribe(d: Disposable) {
    }

    /**
     * For a non-empty body, onNext returns as soon as the coroutine is launched, and the callback
     * fires later from that coroutine rather than before onNext returns.
     */
    override fun onNext(response: String) {

        if (response.isNullOrEmpty()) {
            // An empty body never reaches JSON parsing; it fails straight away with
            // NetCode.NullDataException on the calling thread.
            val netCode = NetCode.NullDataException
            MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${netCode.code} errorMsg=" + netCode.msg
            )
            callBack?.onFailed(netCode.code, netCode.msg)
        } else {
            try {
                // These hold the parsed code, message and data, and they are written only inside
                // the coroutine below.
                var responseCode = 0
                var responseMsg = ""
                var responseMData: String

                // A new scope on Dispatchers.IO is created for each response and nothing waits for
                // it, so parsing runs off the caller's thread.
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：" + response)
                    val responseJson = try {
                        // Body text that is not a JSON object makes JSONObject throw
                        // JSONException, which is handed to ResponseParser.onErrorParse on the
                        // main thread; return@launch then ends this coroutine so that no other
                        // callback follows.
                        JSONObject(response)
                    } catch (e: JSONException) {
                        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack, url) }
                        return@launch
                    }
                    responseJson.run {
                        //               统一接口返回结构很不统一，因此需要进行规约来拆解返回数据
                        //              先处理code
                        responseCode = if (has("status")) {
                            // status wins over code, so {"status":1,"code":200} gives 1. A body
                            // with neither field falls to the 0 default below, and optInt also
                            // gives 0 for a value it cannot read as a number.
                            optInt("status")
                        } else if (has("code")) {
                            optInt("code")
                        } else {
                            0
                        }
                        //              处理msg
                        responseMsg = if (has("message")) {
                            // A body without message gives an empty message, and that empty text
                            // is what onFailed receives on the error path.
                            optString("message")
                        } else {
                            ""
                        }
                        //              处理data
                        responseMData = if (has("data")) {
                            // data is preferred over result. optString returns a nested object or
                            // array as its JSON text, so the data is always kept as a string here.
                            optString("data")
                        } else if (has("result")) {
                            //                 保证result可以正确解析
                            optString("result")
                        } else {
                            // With neither data nor result, the whole body text becomes the data;
                            // for example, a body of {"status":0} yields that same text as the
                            // data.
                            response
                        }
                    }

                    // Whether the code means success is decided only by NetCode.isNetOk, and a
                    // body without status or code is judged with code 0.
                    if (NetCode.isNetOk(responseCode)) {
                        val type = Any::class.java
                        when {
                            type == JSONObject::class.java -> {
                                withContext(Dispatchers.Main) {
                                    callBack?.onSuccess(JSONObject(responseMData))
                                }
                            }
                            type == String::class.java -> {
                                withContext(Dispatchers.Main){
                                    callBack?.onSuccess(responseMData)
                                }
                            }
                            type == Boolean::class.java -> {
                                withContext(Dispatchers.Main){
                                    callBack?.onSuccess(true)
                                }
                            }
                            // type is fixed to Any::class.java, so this is the branch an OK
                            // response takes. The data reaches onSuccess as its String text and is
                            // not parsed, so a nested data object arrives as JSON text.
                            type == Any::class.java -> {
                                withContext(Dispatchers.Main){
                                    callBack?.onSuccess(responseMData as Any)
                                }
                            }
                            else -> {
                                try {
                                    if (!responseMData.isNullOrEmpty()) {
                                        var parsedObj =
                                            Gson().fromJson(responseMData, Any::class.java)
                                        withContext(Dispatchers.Main){
                                            callBack?.onSuccess(parsedObj)
                                        }

                                    } else {
                                        MToast.showDebug("空数据")
                                        MLog.e("接口异常--空数据")
                                        MStatNew.hitHttpParseError(
                                            this@SaveRegisterIdObserver.url,
                                            "请求结果空数据"
                                        )
                                    }
                                } catch (e: Exception) {
                                    MToast.showDebug("Exception:$e")
                                    MLog.e("接口异常--Exception:$e")
                                    MStatNew.hitHttpParseError(
                                        this@SaveRegisterIdObserver.url,
                                        "T Exception:$e"
                                    )
                                }
                            }
                        }
                    } else if (!NetCode.isNetOk(responseCode)) {
                        // A code that isNetOk rejects is reported on the main thread with the code
                        // and message read from the body; for example, {"code":500,"message":"x"}
                        // leads to onFailed(500, "x") when 500 is rejected.
                        withContext(Dispatchers.Main){
                            MLog.e("网络请求失败 errorCode=$responseCode errorMsg=$responseMsg url=$url")
                            MStatNew.hitHttpParseError(
                                this@SaveRegisterIdObserver.url,
                                "onError errorCode=$responseCode errorMsg=$responseMsg"
                            )
                            callBack?.onFailed(responseCode, responseMsg)
                        }
                    }
                }
            } catch (e: JsonParseException) {
                // This block and the two below map the caught exception to a code and message and
                // report it from onNext on the calling thread.
                MStatNew.hitHttpParseError(this.url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // The match is on e.cause only, so a null cause or a cause of an unlisted type
                // gives NetCode.Default. The JsonSyntaxException check must stay before the
                // JsonParseException check because Gson's JsonSyntaxException is a subclass of
                // JsonParseException.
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
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=${netCode.code} errorMsg=" + netCode.msg
                )
                callBack?.onFailed(netCode.code, netCode.msg)

            } catch (e: JSONException) {
                MStatNew.hitHttpParseError(this.url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // This uses the same mapping on the cause, so a JSONException with no cause ends
                // up as NetCode.Default and not as NetCode.JSONException.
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
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=${netCode.code} errorMsg=" + netCode.msg
                )
                callBack?.onFailed(netCode.code, netCode.msg)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError(this.url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // An HttpException reports the HTTP status from code(), and a null message falls
                // back to "服务端异常".
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    val errorCode = e.code()
                    val errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(
                        url,
                        "onError errorCode=$errorCode errorMsg=$errorMsg"
                    )
                    callBack?.onFailed(errorCode, errorMsg)
                } else {
                    // Other exceptions go through the same cause mapping, giving Default when the
                    // cause is null.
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
                    MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                    MStatNew.hitHttpParseError(
                        url,
                        "onError errorCode=${netCode.code} errorMsg=" + netCode.msg
                    )
                    callBack?.onFailed(netCode.code, netCode.msg)
                }
            }
        }
    }

    /**
     * RxJava calls this instead of onNext when the request stream fails, so this is the path for
     * transport errors; the error is logged and recorded before it is mapped.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // Retrofit's RxJava adapter raises HttpException for a non-2xx response, and its status
        // code, for example 404, is passed to onFailed as the error code.
        when (e) {
            is HttpException -> {
                MLog.e("HttpException: ${e.code()}")
                val errorCode = e.code()
                val errorMsg = e.message ?: "服务端异常"
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=$errorCode errorMsg=$errorMsg"
                )
                callBack?.onFailed(errorCode, errorMsg)
            }
            else -> {
                // Matching is on e.cause, or on e itself when it has no cause, so a bare
                // ConnectException maps to NetCode.ConnectException.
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
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=${netCode.code} errorMsg=" + netCode.msg
                )
                callBack?.onFailed(netCode.code, netCode.msg)
            }
        }
    }

    /**
     * Every result is delivered from onNext or onError, so completion needs no work.
     */
    override fun onComplete() {
    }
}
