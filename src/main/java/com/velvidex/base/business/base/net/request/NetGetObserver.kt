/*
 * Receives a raw response body from an RxJava stream, unwraps a common envelope and reports the
 * outcome to an INetCallback. A blank body fails at once; otherwise parsing runs in a coroutine on
 * the IO dispatcher. That coroutine reads a status or code field, an optional message and a data
 * or result payload, then switches to the main dispatcher to call onSuccess or onFailed. The
 * constructor's type argument picks how the payload is delivered: as raw text, as a JSONObject
 * through onNextParse, as a fixed true, or as a Gson-built object. Transport failures arrive in
 * onError and become codes from NetCode or the HTTP status, and each failure is also logged and
 * recorded as a parse-error statistic.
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
 * T is what the callback receives and type chooses the delivery path in onNext; because the casts
 * to T are unchecked, type should describe the same class as T, or a mismatch only shows up where
 * the callback uses the value.
 */
class NetGetObserver<T : Any>(
    private val callBack: INetCallback<T>?,
    private val url: String,
    // Result type the response data is delivered as
    private val type: KClass<*> = Any::class
) : Observer<String> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(value: String) {
        // Empty or whitespace-only bodies are reported as NetCode.NullDataException on the calling
        // thread, without starting a coroutine or attempting to parse.
        if (value.isBlank()) {
            MLog.e("网络请求失败 errorCode=${NetCode.NullDataException.code} errorMsg=${NetCode.NullDataException.msg} url=${url}")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${NetCode.NullDataException.code} errorMsg=${NetCode.NullDataException.msg}"
            )
            callBack?.onFailed(
                NetCode.NullDataException.code,
                NetCode.NullDataException.msg
            )
        } else {
            try {
                // A fresh scope is created per response and tied to no lifecycle, so onNext
                // returns before parsing finishes and the callback fires later on the main
                // dispatcher.
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：$value")
                    val json = try {
                        JSONObject(value)
                    } catch (e: JSONException) {
                        // Text that is not a JSON object goes to ResponseParser.onErrorParse on
                        // the main dispatcher, and return@launch ends this coroutine so no success
                        // path runs.
                        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(e, callBack, url) }
                        return@launch
                    }
                    // status wins over code when both are present, and a body with neither gets 0;
                    // for example {"status":200,"code":5} yields 200.
                    val code = when {
                        json.has("status") -> json.optInt("status")
                        json.has("code") -> json.optInt("code")
                        else -> 0
                    }
                    val msg = when {
                        // A missing message becomes an empty string, which is what onFailed then
                        // receives.
                        json.has("message") -> json.optString("message")
                        else -> ""
                    }
                    // data wins over result, and optString turns a nested object into its JSON
                    // text; with neither key the whole body is the payload, so
                    // {"code":0,"data":{"id":1}} gives {"id":1}, while {"id":1} alone gives
                    // itself.
                    val jsonData = when {
                        json.has("data") -> json.optString("data")
                        json.has("result") -> json.optString("result")
                        else -> value
                    }
                    // NetCode.isNetOk decides what counts as success, so a body with no code field
                    // (0) succeeds only if that method accepts 0.
                    if (NetCode.isNetOk(code)) {
                        when {
                            type == JSONObject::class -> withContext(Dispatchers.Main){onNextParse(callBack,jsonData)}
                            type == String::class -> withContext(Dispatchers.Main){callBack?.onSuccess(jsonData as T)}
                            // For Boolean the payload is ignored and true is delivered whenever
                            // the envelope code is accepted.
                            type == Boolean::class -> withContext(Dispatchers.Main){callBack?.onSuccess(true as T)}
                            // Any is the default type, so callers that pass no type get the
                            // payload text unchanged, the same as with String.
                            type == Any::class -> withContext(Dispatchers.Main){callBack?.onSuccess(jsonData as T)}
                            else ->
                                try {
                                    // A blank payload in this branch is only toasted in debug,
                                    // logged and recorded; neither onSuccess nor onFailed is
                                    // called.
                                    if (jsonData.isNotBlank()) {
                                        val gson = Gson()
                                        // Gson maps the payload text onto type's Java class; a
                                        // syntax or mapping error lands in the catch below, which
                                        // also calls neither callback method.
                                        val result = gson.fromJson(jsonData, type.java)
                                        withContext(Dispatchers.Main){
                                            callBack?.onSuccess(result as T)
                                        }
                                    } else {
                                        MToast.showDebug("空数据")
                                        MLog.e("接口异常--空数据")
                                        MStatNew.hitHttpParseError(url, "请求结果空数据")
                                    }
                                } catch (e: Exception) {
                                    MToast.showDebug("Exception:$e")
                                    MLog.e("接口异常--Exception:$e")
                                    MStatNew.hitHttpParseError(url, "T Exception:$e")
                                }
                        }
                    } else {
                        // A rejected code passes the server's own code and message straight to
                        // onFailed, so status 401 with message "token expired" reaches the
                        // callback as (401, "token expired").
                        withContext(Dispatchers.Main){
                            MLog.e("网络请求失败 errorCode=${code} errorMsg=${msg} url=${url}")
                            MStatNew.hitHttpParseError(url, "onError errorCode=${code} errorMsg=${msg}")
                            callBack?.onFailed(code, msg)
                        }
                    }
                }
            } catch (e: JsonParseException) {
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val error = e.cause
                // Branches are tried top to bottom, and JsonSyntaxException must stay ahead of
                // JsonParseException because Gson's JsonSyntaxException is a subclass of it and
                // would otherwise never match.
                val errorCode = when (error) {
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
                MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=${errorCode.msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode.code} errorMsg=${errorCode.msg}")
                callBack?.onFailed(errorCode.code, errorCode.msg)
            } catch (e: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val error = e.cause
                val errorCode = when (error) {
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
                MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=${errorCode.msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode.code} errorMsg=${errorCode.msg}")
                callBack?.onFailed(errorCode.code, errorCode.msg)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // An HttpException carries the HTTP status, which is passed to onFailed as the
                // code; its message is used when present, otherwise a fixed fallback text.
                when (e) {
                    is HttpException -> {
                        val error = e
                        MLog.e("HttpException: ${error.code()}")
                        val error_code = error.code()
                        val error_msg = when (e.message) {
                            null -> "服务端异常"
                            else -> e.message!!
                        }
                        MLog.e("网络请求失败 errorCode=${error_code} errorMsg=${error_msg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${error_code} errorMsg=${error_msg}")
                        callBack?.onFailed(error_code, error_msg)

                    }
                    else -> {   //Json 解析异常等
                        val error = e.cause
                        val errorCode = when (error) {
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
                        MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=${errorCode.msg} url=${url}")
                        MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode.code} errorMsg=${errorCode.msg}")
                        callBack?.onFailed(errorCode.code, errorCode.msg)
                    }
                }
            }
        }
    }

    /**
     * RxJava calls this when the request itself fails, so no body was parsed; each failure is
     * logged, recorded against url and reported once to onFailed.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        when (e) {
            is HttpException -> {
                val error = e
                MLog.e("HttpException: ${error.code()}")
                // HTTP errors skip NetCode entirely, so a 404 response reaches the callback as
                // code 404 with the exception's message.
                val error_code = error.code()
                val error_msg = when (e.message) {
                    null -> "服务端异常"
                    else -> e.message!!
                }
                MLog.e("网络请求失败 errorCode=${error_code} errorMsg=${error_msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${error_code} errorMsg=${error_msg}")
                callBack?.onFailed(error_code, error_msg)

            }
            else -> {   //Json 解析异常等
                // The cause decides the code, so a wrapped timeout maps to SocketTimeoutException;
                // with no cause the error itself decides.
                val error = e.cause ?: e
                // A timeout with no cause maps through itself to NetCode.SocketTimeoutException,
                // while an unlisted error such as IllegalStateException gives NetCode.Default.
                val errorCode = when (error) {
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
                MLog.e("网络请求失败 errorCode=${errorCode.code} errorMsg=${errorCode.msg} url=${url}")
                MStatNew.hitHttpParseError(url, "onError errorCode=${errorCode.code} errorMsg=${errorCode.msg}")
                callBack?.onFailed(errorCode.code, errorCode.msg)
            }
        }

    }

    /**
     * Completion needs no handling; results are reported from onNext and onError.
     */
    override fun onComplete() {
    }
}
