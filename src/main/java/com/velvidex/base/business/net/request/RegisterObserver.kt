/*
 * Turns each raw response string from an RxJava stream into a UserRegister result or a failure for
 * an INetCallback. A blank body fails at once. Otherwise a coroutine on the IO dispatcher parses
 * the JSON envelope, picks out the status, message and payload fields, and maps the payload onto
 * UserRegister with Gson. Parsed results and server errors reach the callback on the Main
 * dispatcher. Errors the stream itself reports in onError are classified into a NetCode, and HTTP
 * errors keep their status code. Failure paths log through MLog and record a parse error through
 * MStatNew under the url before onFailed is called.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.net.bean.UserRegister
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
 * callBack may be null, and then outcomes are only logged and counted. url labels the logs and
 * statistics and is passed on to ResponseParser.onErrorParse.
 */
class RegisterObserver(
    private val callBack: INetCallback<UserRegister>?,
    private val url: String
) :
    Observer<String> {

    /**
     * 重写父类的方法
     * 把网络返回的JsonObject类型转换为相应数据（dataType可以是String，也可以是JsonObject或者是一个bean对象）
     * 自动获取dataType的类型，并进行相应的处理
     */
    override fun onNext(data: String) {
        // A blank body fails before any parsing. Here onFailed runs synchronously on whatever
        // thread delivers onNext, unlike the parsed paths below, which switch to the Main
        // dispatcher.
        if (data.isNullOrBlank()) {
            val netCode = NetCode.NullDataException
            MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${netCode.code} errorMsg=${netCode.msg}"
            )
            callBack?.onFailed(netCode.code, netCode.msg)
        } else {
            try {
                // launch returns at once, so onNext finishes before the body is parsed. Parsing
                // runs on an IO thread in a new scope, and each callback is wrapped in
                // withContext(Dispatchers.Main).
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：$data")
                    /**
                     * {
                     * "status": 0,
                     * "message": "",
                     * "data": {}
                     * }
                     */
                    // {"status":0,"message":"","data":"{\"access_key\"....}"}
                    val dataJson = try {
                        // Text that is not a JSON object, such as a bare array or an HTML page,
                        // throws JSONException. That error is handed to
                        // ResponseParser.onErrorParse on Main, and the coroutine stops, so no
                        // other callback comes from this body.
                        JSONObject(data)
                    } catch (exception: JSONException) {
                        withContext(Dispatchers.Main) { ResponseParser.onErrorParse(exception, callBack, url) }
                        return@launch
                    }
                    // The status is read from status first, then from code, and is 0 when neither
                    // key exists. For example, {"code":5,"data":{}} yields 5 and {"data":{}}
                    // yields 0; each result is then judged by NetCode.isNetOk.
                    val intStatus = if (dataJson.has("status")) {
                        dataJson.optInt("status")
                    } else if (dataJson.has("code")) {
                        dataJson.optInt("code")
                    } else {
                        0
                    }
                    // A missing message key gives an empty string, which is what the failure
                    // branch logs and passes to onFailed.
                    val jsMessage = if (dataJson.has("message")) {
                        dataJson.optString("message")
                    } else {
                        ""
                    }
                    // optString turns a nested object into its JSON text, so {"data":{"a":1}}
                    // gives the string {"a":1}, ready for Gson. data wins over result, and when
                    // neither key exists the whole body becomes the payload.
                    val jsData = if (dataJson.has("data")) {
                        dataJson.optString("data")
                    } else if (dataJson.has("result")) {
                        dataJson.optString("result")
                    } else {
                        data
                    }

                    // Success is decided from the status alone; the message plays no part on this
                    // branch.
                    if (NetCode.isNetOk(intStatus)) {//请求成功
                        val dataType: KClass<*> = UserRegister::class
                        //如果类型是JSONObject把data的数据直接转换为JSONObject对象
                        if (dataType == JSONObject::class) {
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(JSONObject(jsData) as UserRegister)
                            }
                        } else if (dataType == String::class) {
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(jsData as UserRegister)
                            }
                        } else if (dataType == Boolean::class) {
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(true as UserRegister)
                            }
                        } else if (dataType == Any::class) {
                            //Object类型直接把数据返回
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(jsData as UserRegister)
                            }
                        } else {
                            try {
                                // A blank payload is logged and counted and reported through
                                // onFailed.
                                if (jsData.isNotBlank()) {
                                    // Gson fills a UserRegister from the payload text. A payload
                                    // that is not a JSON object, or whose fields do not fit the
                                    // bean, throws and lands in the catch below.
                                    val response = Gson().fromJson<UserRegister>(
                                        jsData,
                                        UserRegister::class.java
                                    )
                                    withContext(Dispatchers.Main) {
                                        callBack?.onSuccess(response)//将服务端的 data 类型为object 数据回调给接口使用者
                                    }
                                } else {
                                    //空数据
                                    MToast.showDebug("空数据")
                                    MLog.e("接口异常--空数据")
                                    MStatNew.hitHttpParseError(
                                        url,
                                        "请求结果空数据"
                                    )
                                    withContext(Dispatchers.Main) {
                                        callBack?.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                    }
                                }
                            } catch (exception: Exception) {
                                // Gson parsing errors end here: they are shown, logged and
                                // counted, and the callback is told through onFailed.
                                MToast.showDebug("Exception:$exception")
                                MLog.e("接口异常--Exception:$exception")
                                MStatNew.hitHttpParseError(
                                    url,
                                    "T Exception:$exception"
                                )
                                withContext(Dispatchers.Main) {
                                    callBack?.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                                }
                            }
                        }
                    } else {//服务端出错
                        // A status that NetCode.isNetOk rejects is a server-side failure. Its
                        // status and message go to onFailed unchanged, and the logging also runs
                        // on the Main dispatcher.
                        withContext(Dispatchers.Main) {
                            MLog.e("网络请求失败 errorCode=$intStatus errorMsg=$jsMessage url=$url")
                            MStatNew.hitHttpParseError(
                                url,
                                "onError errorCode=$intStatus errorMsg=$jsMessage"
                            )
                            callBack?.onFailed(intStatus, jsMessage)
                        }
                    }
                }
            } catch (exception: JsonParseException) {
                MStatNew.hitHttpParseError(
                    url,
                    "JsonParseException:$exception"
                )
                MLog.e("onErrorParse: $exception")
                MStatNew.hitHttpParseError(
                    url,
                    "onErrorParse: $exception"
                )
                // Only the cause is checked, so an exception without a cause maps to
                // NetCode.Default. For example, a JsonParseException wrapping a
                // SocketTimeoutException reports NetCode.SocketTimeoutException.
                val netCode = when (exception.cause) {
                    is NullPointerException -> NetCode.NullPointerException//空指针异常
                    is ConnectException -> NetCode.ConnectException//网络连接异常
                    is UnknownHostException -> NetCode.UnknownHostException//主机地址未知
                    is InterruptedException -> NetCode.InterruptedException//方法被中断异常
                    is SocketTimeoutException -> NetCode.SocketTimeoutException//连接超时
                    is JsonSyntaxException -> NetCode.JsonSyntaxException//json解析错误
                    is JsonParseException -> NetCode.JsonParseException // Json解析异常
                    is JSONException -> NetCode.JSONException //json解析异常
                    else -> NetCode.Default//未知异常
                }
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=${netCode.code} errorMsg=${netCode.msg}"
                )
                callBack?.onFailed(netCode.code, netCode.msg)
            } catch (exception: JSONException) {
                MStatNew.hitHttpParseError(
                    url,
                    "JSONException:$exception"
                )
                MLog.e("onErrorParse: $exception")
                MStatNew.hitHttpParseError(
                    url,
                    "onErrorParse: $exception"
                )
                // As above, classification ignores the JSONException itself. A JSONException
                // without a cause reports NetCode.Default rather than NetCode.JSONException.
                val netCode = when (exception.cause) {
                    is NullPointerException -> NetCode.NullPointerException//空指针异常
                    is ConnectException -> NetCode.ConnectException//网络连接异常
                    is UnknownHostException -> NetCode.UnknownHostException//主机地址未知
                    is InterruptedException -> NetCode.InterruptedException//方法被中断异常
                    is SocketTimeoutException -> NetCode.SocketTimeoutException//连接超时
                    is JsonSyntaxException -> NetCode.JsonSyntaxException//json解析错误
                    is JsonParseException -> NetCode.JsonParseException // Json解析异常
                    is JSONException -> NetCode.JSONException //json解析异常
                    else -> NetCode.Default//未知异常
                }
                MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                MStatNew.hitHttpParseError(
                    url,
                    "onError errorCode=${netCode.code} errorMsg=${netCode.msg}"
                )
                callBack?.onFailed(netCode.code, netCode.msg)
            } catch (exception: Exception) {
                MStatNew.hitHttpParseError(
                    url,
                    "Exception:$exception"
                )
                MLog.e("onErrorParse: $exception")
                MStatNew.hitHttpParseError(
                    url,
                    "onErrorParse: $exception"
                )
                // HttpException carries the HTTP status, so a 404 response reports code 404 with
                // its message, or the fixed fallback text when the message is null.
                if (exception is HttpException) {
                    MLog.e("HttpException: ${exception.code()}")
                    val code = exception.code()
                    val msg = exception.message
                    MLog.e("网络请求失败 errorCode=$code errorMsg=${msg ?: "服务端异常"} url=$url")
                    MStatNew.hitHttpParseError(
                        url,
                        "onError errorCode=$code errorMsg=${msg ?: "服务端异常"}"
                    )
                    callBack?.onFailed(code, msg ?: "服务端异常")
                } else {
                    // Unlike onError, this uses only the cause, so a bare ConnectException with no
                    // cause reports NetCode.Default.
                    val netCode = when (exception.cause) {
                        is NullPointerException -> NetCode.NullPointerException//空指针异常
                        is ConnectException -> NetCode.ConnectException//网络连接异常
                        is UnknownHostException -> NetCode.UnknownHostException//主机地址未知
                        is InterruptedException -> NetCode.InterruptedException//方法被中断异常
                        is SocketTimeoutException -> NetCode.SocketTimeoutException//连接超时
                        is JsonSyntaxException -> NetCode.JsonSyntaxException//json解析错误
                        is JsonParseException -> NetCode.JsonParseException // Json解析异常
                        is JSONException -> NetCode.JSONException //json解析异常
                        else -> NetCode.Default//未知异常
                    }
                    MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
                    MStatNew.hitHttpParseError(
                        url,
                        "onError errorCode=${netCode.code} errorMsg=${netCode.msg}"
                    )
                    callBack?.onFailed(netCode.code, netCode.msg)
                }
            }
        }
    }

    /**
     * 解析服务器请求失败的数据
     */
    override fun onError(e: Throwable) {
        // RxJava calls this when the stream ends with an error. The throwable is logged and
        // counted, and then exactly one onFailed is reported, from one of the two branches.
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(
            url,
            "onErrorParse: $e"
        )
        // Retrofit's HttpException signals a non-2xx HTTP response, and code() is that status. It
        // is passed straight to onFailed, so callers see a value such as 500 rather than a
        // NetCode.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            val code = e.code()
            val msg = e.message
            MLog.e("网络请求失败 errorCode=$code errorMsg=${msg ?: "服务端异常"} url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=$code errorMsg=${msg ?: "服务端异常"}"
            )
            callBack?.onFailed(code, msg ?: "服务端异常")
        } else {
            // Other errors are classified by their cause, or by the error itself when it has no
            // cause, so a wrapper whose cause is a SocketTimeoutException reports
            // NetCode.SocketTimeoutException.
            val netCode = when (e.cause ?: e) {
                is NullPointerException -> NetCode.NullPointerException//空指针异常
                is ConnectException -> NetCode.ConnectException//网络连接异常
                is UnknownHostException -> NetCode.UnknownHostException//主机地址未知
                is InterruptedException -> NetCode.InterruptedException//方法被中断异常
                is SocketTimeoutException -> NetCode.SocketTimeoutException//连接超时
                is JsonSyntaxException -> NetCode.JsonSyntaxException//json解析错误
                is JsonParseException -> NetCode.JsonParseException // Json解析异常
                is JSONException -> NetCode.JSONException //json解析异常
                else -> NetCode.Default//未知异常
            }
            MLog.e("网络请求失败 errorCode=${netCode.code} errorMsg=${netCode.msg} url=$url")
            MStatNew.hitHttpParseError(
                url,
                "onError errorCode=${netCode.code} errorMsg=${netCode.msg}"
            )
            callBack?.onFailed(netCode.code, netCode.msg)
        }
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel the request itself; cancelling is
     * left to the subscriber's side.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Nothing happens on completion: outcomes reach callBack from onNext or onError.
     */
    override fun onComplete() {

    }

}
