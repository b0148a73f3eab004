/*
 * Turns the raw string body delivered to an RxJava Observer into calls on an INetCallback. onNext
 * rejects a blank body and parses the rest into a JSONObject on the calling thread. It then
 * launches an IO coroutine that reads a status code, message and payload, and either Gson-decodes
 * the payload into GoCommentResult or reports the server's error. onError maps transport failures
 * to a NetCode, or uses the HTTP status for a retrofit HttpException. Every failure path logs
 * through MLog and records MStatNew.hitHttpParseError under url, which is used only for this
 * reporting.
 */
package com.velvidex.base.business.net.request

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.net.bean.GoCommentResult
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
 * callBack is nullable. With null, every outcome is still logged and counted but delivered
 * nowhere. Because it is typed INetCallback<Any>, onSuccess and onFailed are not tied to one
 * result type here.
 */
class CheckGoCommentObserver(private val callBack: INetCallback<Any>?, private val url: String) :
    Observer<String> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(s: String) {
        // isBlank is true both for an empty body and for whitespace only, such as "  ", so neither
        // reaches the JSON parser.
        if (s.isBlank()) {
            /** 空响应直接按空数据错误回调  */
            val nc = NetCode.NullDataException
            // err goes to the stat, which takes url as a separate argument, while the log line
            // errUrl appends url itself.
            val err = "onError errorCode=" + nc.code + " errorMsg=" + nc.msg
            val errUrl = "网络请求失败 errorCode=" + nc.code + " errorMsg=" + nc.msg + " url=" + url
            MLog.e(errUrl)
            MStatNew.hitHttpParseError(url, err)
            // A blank body is reported directly on the calling thread as
            // NetCode.NullDataException, without starting the coroutine.
            callBack?.onFailed(nc.code, nc.msg)
        } else {
            // Exceptions raised inside the launched coroutine never reach these catches, because
            // launch returns at once. The catches also call the callback on the thread that called
            // onNext rather than on Main.
            try {
                // The body is parsed into a JSONObject here, so a malformed body reaches the catch
                // blocks below. Field extraction runs on the IO dispatcher. Each callback below
                // first switches to Main with withContext before it fires.
                val jsonObject = JSONObject(s)
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：$s")
                    val trueJson = s
                    var errorCode: Int
                    var errorMsg: String
                    var resultData: String
                    // status wins over code when both are present. optInt coerces a numeric
                    // string, so "200" gives 200, while a non-numeric value gives 0. With neither
                    // key, errorCode is 0 and isNetOk(0) alone decides which branch runs.
                    errorCode = if (jsonObject.has("status")) {
                        jsonObject.optInt("status")
                    } else if (jsonObject.has("code")) {
                        jsonObject.optInt("code")
                    } else {
                        0
                    }
                    // A missing message reaches onFailed as an empty string.
                    errorMsg = if (jsonObject.has("message")) {
                        jsonObject.optString("message")
                    } else {
                        ""
                    }
                    // data wins over result. optString returns a nested object as its JSON text,
                    // so {"data":{"id":1}} yields {"id":1}. Without either key the whole body
                    // becomes the payload, so on the success path a flat body is decoded into
                    // GoCommentResult directly.
                    resultData = if (jsonObject.has("data")) {
                        jsonObject.optString("data")
                    } else if (jsonObject.has("result")) {
                        jsonObject.optString("result")
                    } else {
                        trueJson
                    }

                    if (NetCode.isNetOk(errorCode)) {
                        val clz = GoCommentResult::class
                        if (clz == JSONObject::class) {
                            /** JSONObject 类型  */
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(JSONObject(resultData))
                            }
                        } else if (clz == String::class) {
                            /** String 类型  */
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(resultData)
                            }
                        } else if (clz == Boolean::class) {
                            /** Boolean 类型  */
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(true)
                            }
                        } else if (clz == Any::class) {
                            /** Any 类型  */
                            withContext(Dispatchers.Main) {
                                callBack?.onSuccess(resultData)
                            }
                        } else {
                            try {
                                // For a blank payload, a debug toast, a log line and a stat hit are
                                // produced, and onFailed receives NetCode.NullDataException.
                                if (!resultData.isBlank()) {
                                    /** 不是以上类型的数据，都默认为自定义类型  */
                                    val tData = Gson().fromJson(
                                        resultData,
                                        GoCommentResult::class.java
                                    )
                                    // A payload whose shape does not fit GoCommentResult, such as
                                    // a JSON array, makes fromJson throw JsonSyntaxException
                                    // before this point, and the catch below handles it.
                                    withContext(Dispatchers.Main) {
                                        callBack?.onSuccess(tData)
                                    }
                                } else {
                                    val errStr = "空数据"
                                    // The toast, log and stat run on the IO thread; only the
                                    // onFailed call is moved to Main.
                                    MToast.showDebug(errStr)
                                    val exceptionTHint =
                                        ("接口异常--" + errStr)
                                    MLog.e(exceptionTHint)
                                    MStatNew.hitHttpParseError(url, "请求结果空数据")
                                    withContext(Dispatchers.Main) {
                                        callBack?.onFailed(
                                            NetCode.NullDataException.code,
                                            NetCode.NullDataException.msg
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                // Gson failures end here, so they are logged and counted and then
                                // reported through onFailed.
                                MToast.showDebug("Exception:$e")
                                val exceptionTHint = "接口异常--Exception:$e"
                                MLog.e(exceptionTHint)
                                val tips = "T Exception:$e"
                                MStatNew.hitHttpParseError(url, tips)
                                // JsonSyntaxException gets its own NetCode, and any other
                                // exception here maps to NetCode.Default. This includes one thrown
                                // by the onSuccess call above, since that call sits inside the
                                // same try, so the caller would then also receive onFailed.
                                val nc =
                                    if (e is JsonSyntaxException) NetCode.JsonSyntaxException else NetCode.Default
                                withContext(Dispatchers.Main) {
                                    callBack?.onFailed(nc.code, nc.msg)
                                }
                            }
                        }
                    } else if (!NetCode.isNetOk(errorCode)) { //服务器返回错误
                        //主线程回调错误
                        withContext(Dispatchers.Main) {
                            // On this path the log, the stat and the callback all run on Main. The
                            // server's own errorCode and message go to onFailed unchanged, so for
                            // example a 401 with its message reaches the caller as is.
                            val err = "onError errorCode=$errorCode errorMsg=$errorMsg"
                            val errUrl = "网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url"
                            MLog.e(errUrl)
                            MStatNew.hitHttpParseError(url, err)
                            callBack?.onFailed(errorCode, errorMsg)
                        }
                    }
                }
            } catch (e: JsonParseException) {
                /** 网络json解析错误  */
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                // This block matches Gson's JsonParseException, and the next matches org.json's
                // JSONException. Both use the same cause mapping.
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val cause = e.cause
                // The cause, not the caught exception, picks the NetCode, and a null cause matches
                // no branch and gives NetCode.Default. JsonSyntaxException is tested before Gson's
                // JsonParseException because it is a subclass of it, so swapping them would map
                // syntax errors to NetCode.JsonParseException.
                val nc: NetCode = if (cause is NullPointerException) {
                    NetCode.NullPointerException
                } else if (cause is ConnectException) {
                    NetCode.ConnectException
                } else if (cause is UnknownHostException) {
                    NetCode.UnknownHostException
                } else if (cause is InterruptedException) {
                    NetCode.InterruptedException
                } else if (cause is SocketTimeoutException) {
                    NetCode.SocketTimeoutException
                } else if (cause is JsonSyntaxException) {
                    NetCode.JsonSyntaxException
                } else if (cause is com.google.gson.JsonParseException) {
                    NetCode.JsonParseException
                } else if (cause is JSONException) {
                    NetCode.JSONException
                } else {
                    NetCode.Default
                }
                val err = "onError errorCode=" + nc.code + " errorMsg=" + nc.msg
                val errUrl = "网络请求失败 errorCode=" + nc.code + " errorMsg=" + nc.msg + " url=" + url
                MLog.e(errUrl)
                // With the two hits above, this path records three stat entries for one failure.
                MStatNew.hitHttpParseError(url, err)
                callBack?.onFailed(nc.code, nc.msg)
            } catch (e: JSONException) {
                /** 网络json解析错误  */
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                // The mapping below is the same as in the previous catch, so each exception type
                // is classified only by its cause.
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val cause = e.cause
                val nc: NetCode = if (cause is NullPointerException) {
                    NetCode.NullPointerException
                } else if (cause is ConnectException) {
                    NetCode.ConnectException
                } else if (cause is UnknownHostException) {
                    NetCode.UnknownHostException
                } else if (cause is InterruptedException) {
                    NetCode.InterruptedException
                } else if (cause is SocketTimeoutException) {
                    NetCode.SocketTimeoutException
                } else if (cause is JsonSyntaxException) {
                    NetCode.JsonSyntaxException
                } else if (cause is com.google.gson.JsonParseException) {
                    NetCode.JsonParseException
                } else if (cause is JSONException) {
                    NetCode.JSONException
                } else {
                    NetCode.Default
                }
                val err = "onError errorCode=" + nc.code + " errorMsg=" + nc.msg
                val errUrl = "网络请求失败 errorCode=" + nc.code + " errorMsg=" + nc.msg + " url=" + url
                MLog.e(errUrl)
                MStatNew.hitHttpParseError(url, err)
                callBack?.onFailed(nc.code, nc.msg)
            } catch (e: Exception) {
                // Any other exception thrown before launch returns ends here. A retrofit
                // HttpException is reported with its HTTP status, and any other type goes through
                // the cause mapping.
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")

                if (e is HttpException) {
                    MLog.e("HttpException: " + e.code())
                }
                if (e is HttpException) {
                    // The raw HTTP status, such as 404, is passed as the code instead of a NetCode
                    // value. Callers therefore see both kinds of codes in the same parameter.
                    val nc = e.code()
                    val msg = e.message ?: "服务端异常"
                    val err = "onError errorCode=$nc errorMsg=$msg"
                    val errUrl = "网络请求失败 errorCode=$nc errorMsg=$msg url=$url"
                    MLog.e(errUrl)
                    MStatNew.hitHttpParseError(url, err)
                    callBack?.onFailed(nc, msg)
                } else {
                    val cause = e.cause
                    val nc: NetCode = if (cause is NullPointerException) {
                        NetCode.NullPointerException
                    } else if (cause is ConnectException) {
                        NetCode.ConnectException
                    } else if (cause is UnknownHostException) {
                        NetCode.UnknownHostException
                    } else if (cause is InterruptedException) {
                        NetCode.InterruptedException
                    } else if (cause is SocketTimeoutException) {
                        NetCode.SocketTimeoutException
                    } else if (cause is JsonSyntaxException) {
                        NetCode.JsonSyntaxException
                    } else if (cause is com.google.gson.JsonParseException) {
                        NetCode.JsonParseException
                    } else if (cause is JSONException) {
                        NetCode.JSONException
                    } else {
                        NetCode.Default
                    }
                    val err = "onError errorCode=" + nc.code + " errorMsg=" + nc.msg
                    val errUrl = "网络请求失败 errorCode=" + nc.code + " errorMsg=" + nc.msg + " url=" + url
                    MLog.e(errUrl)
                    MStatNew.hitHttpParseError(url, err)
                    callBack?.onFailed(nc.code, nc.msg)
                }
            }
        }
    }

    /**
     * RxJava calls this instead of onNext when the request itself fails, for example on a refused
     * connection or a timeout. The callback fires on whatever thread delivers the error, and the
     * stat hit just below is followed by a second, more specific one.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")

        if (e is HttpException) {
            MLog.e("HttpException: " + e.code())
        }
        if (e is HttpException) {
            // As in onNext's catch, the HTTP status is used directly as the failure code.
            val nc = e.code()
            val msg = e.message ?: "服务端异常"
            val err = "onError errorCode=$nc errorMsg=$msg"
            val errUrl = "网络请求失败 errorCode=$nc errorMsg=$msg url=$url"
            MLog.e(errUrl)
            MStatNew.hitHttpParseError(url, err)
            callBack?.onFailed(nc, msg)
        } else {
            // Only the direct cause is examined. An IOException wrapping an UnknownHostException
            // maps to NetCode.UnknownHostException, but one nested a level deeper falls to
            // NetCode.Default.
            val cause = e.cause ?: e
            // Same cause-to-NetCode mapping as in onNext. An error with no cause is mapped by its
            // own type.
            val nc: NetCode = if (cause is NullPointerException) {
                NetCode.NullPointerException
            } else if (cause is ConnectException) {
                NetCode.ConnectException
            } else if (cause is UnknownHostException) {
                NetCode.UnknownHostException
            } else if (cause is InterruptedException) {
                NetCode.InterruptedException
            } else if (cause is SocketTimeoutException) {
                NetCode.SocketTimeoutException
            } else if (cause is JsonSyntaxException) {
                NetCode.JsonSyntaxException
            } else if (cause is com.google.gson.JsonParseException) {
                NetCode.JsonParseException
            } else if (cause is JSONException) {
                NetCode.JSONException
            } else {
                NetCode.Default
            }
            val err = "onError errorCode=" + nc.code + " errorMsg=" + nc.msg
            val errUrl = "网络请求失败 errorCode=" + nc.code + " errorMsg=" + nc.msg + " url=" + url
            MLog.e(errUrl)
            MStatNew.hitHttpParseError(url, err)
            callBack?.onFailed(nc.code, nc.msg)
        }
    }

    /**
     * Nothing is reported on completion, because success or failure has already been delivered
     * from onNext or onError.
     */
    override fun onComplete() {}
}
