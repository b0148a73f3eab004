/*
 * Turns each response string from an RxJava stream into a call on INetCallback. A blank body fails
 * at once. Otherwise an IO coroutine reads a code from "status" or "code", a message, and a
 * payload from "data" or "result" (or the whole body). On an OK code it delivers that payload on
 * the Main dispatcher in the form that type selects, either directly or as a Gson-decoded object;
 * on any other code it calls onFailed with the code and message. Stream errors and JSON parse
 * failures go through onErrorParse, which maps them to NetCode values.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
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
import kotlin.reflect.KClass

/**
 * url is used only in logs and stats; type picks the delivery form, and the default Any::class
 * hands the payload string to notifyStringSuccessAgain.
 */
class PostFormObserver<T> constructor(
    private val callBack: INetCallback<T>?,
    private val url: String,
    private val type: KClass<*> = Any::class
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Only the blank check and the launch run on the emitting thread, so onNext returns before any
     * callback fires.
     */
    override fun onNext(dataResult: String) {
        // Whitespace-only bodies count as blank and fail with NullDataException without starting a
        // coroutine.
        if (dataResult.isBlank()) {
            val code = NetCode.NullDataException.code
            val msg = NetCode.NullDataException.msg
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callBack?.onFailed(code, msg)
            return
        }
        try {
            // 切换到IO线程
            CoroutineScope(Dispatchers.IO).launch {
                MLog.d("ResponseParserData：$dataResult")
                // A body that is not a JSON object ends the coroutine here, after the error is
                // reported on Main.
                val json = try {
                    JSONObject(dataResult)
                } catch (e: JSONException) {
                    withContext(Dispatchers.Main) {
                        MStatNew.hitHttpParseError(url, "JSONException:$e")
                        onErrorParse(callBack, url, e)
                    }
                    return@launch
                }
                // status wins when both keys exist; optInt yields 0 for a non-numeric value, and a
                // missing key also gives 0, which isNetOk then judges.
                val netCode = if (json.has("status")) {
                    json.optInt("status")
                } else if (json.has("code")) {
                    json.optInt("code")
                } else {
                    0
                }

                val msg = if (json.has("message")) {
                    json.optString("message")
                } else {
                    ""
                }

                // optString returns nested JSON as text, so {"status":200,"data":{"id":1}} yields
                // the payload string {"id":1}.
                val data = if (json.has("data")) {
                    json.optString("data")
                } else if (json.has("result")) {
                    json.optString("result")
                } else {
                    dataResult
                }

                // 如果code是正常的，我们拿到result再回调
                if (NetCode.isNetOk(netCode)) {
                    // The when has no else branch: the four listed classes return here, and any
                    // other class falls through to the Gson path.
                    val clazz: KClass<*> = type
                    when (clazz) {
                        JSONObject::class -> {
                            // 切换回到主线程更新 UI
                            withContext(Dispatchers.Main) { onNextSuccess(callBack, data) }
                            return@launch
                        }

                        String::class -> {
                            // 切换回到主线程更新 UI
                            withContext(Dispatchers.Main) { notifyStringSuccess(callBack, data) }
                            return@launch
                        }

                        // notifyBooleanSuccess receives no payload, so the data content is not
                        // passed on.
                        Boolean::class -> {
                            // 切换回到主线程更新 UI
                            withContext(Dispatchers.Main) { notifyBooleanSuccess(callBack) }
                            return@launch
                        }

                        Any::class -> {
                            // 切换回到主线程更新 UI
                            withContext(Dispatchers.Main) { notifyStringSuccessAgain(callBack, data) }
                            return@launch
                        }
                    }

                    // A blank payload or a decode exception is logged, toasted in debug builds and
                    // sent to stats, and no callback is called.
                    try {
                        if (data.isBlank()) {
                            MToast.showDebug("空数据")
                            MLog.e("接口异常--空数据")
                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                        } else {
                            val gson = Gson()
                            val newData: Any = gson.fromJson(data, clazz.java)
                            withContext(Dispatchers.Main) { notifyAnyResult(callBack, newData) }
                        }
                    } catch (e: Exception) {
                        MToast.showDebug("Exception:$e")
                        MLog.e("接口异常--Exception:$e")
                        MStatNew.hitHttpParseError(url, "T Exception:$e")
                    }

                } else {
                    // The message passed to onFailed is empty when the body has no "message" key.
                    withContext(Dispatchers.Main) {
                        MLog.e("网络请求失败 errorCode=$netCode errorMsg=$msg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$netCode errorMsg=$msg")
                        callBack?.onFailed(netCode, msg)
                    }
                }
            }

        } catch (e: JsonParseException) {
            MStatNew.hitHttpParseError(url, "JsonParseException:$e")
            onErrorParse(callBack, url, e)
        } catch (e: JSONException) {
            MStatNew.hitHttpParseError(url, "JSONException:$e")
            onErrorParse(callBack, url, e)
        } catch (e: Exception) {
            MStatNew.hitHttpParseError(url, "Exception:$e")
            onErrorParse(callBack, url, e)
        }
    }

    /**
     * Stream errors, such as Retrofit's HttpException, go straight to onErrorParse on the emitting
     * thread.
     */
    override fun onError(e: Throwable) {
        onErrorParse(callBack, url, e)
    }

    override fun onComplete() {

    }

    // Reports the failure and maps the exception (or its cause) to a NetCode for the callback
    private fun onErrorParse(callback: INetCallback<T>?, url: String, e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // An HttpException keeps its HTTP status, for example 500, as the failure code.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            val code = e.code()
            val msg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callback?.onFailed(code, msg)
        } else {
            // The cause is matched when present; an exception whose cause is null is matched
            // itself.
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
            // A SocketTimeoutException wrapped as another exception's cause maps to
            // NetCode.SocketTimeoutException. JsonSyntaxException extends JsonParseException, so
            // it must be tested first to keep its own code.
            val code = netCode.code
            val msg = netCode.msg
            MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
            callback?.onFailed(code, msg)
        }
    }
}
