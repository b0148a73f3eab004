/*
 * Turns the string bodies that an RxJava stream emits into success or failure calls on an
 * INetCallback<String>, and logs each failure with MLog and reports it through MStatNew along with
 * the request url. onNext rejects a blank body and parses the rest as a JSONObject. It then reads
 * a status, a message and a payload on the IO dispatcher and switches to Main for the callback.
 * Failures from parsing and from the upstream stream both reduce to an integer code and a message.
 * An HttpException keeps its HTTP code, while other throwables are matched on their cause against
 * a fixed list of NetCode entries.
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
 * callBack may be null; then every outcome is still logged and reported, but nothing is notified.
 * url appears only in log and statistics text.
 */
class MNetResponseObserver(
    private val callBack: INetCallback<String>?,
    private val url: String
) : Observer<String> {

    override fun onComplete() {

    }

    /**
     * The Disposable is not stored, so nothing in this class can cancel the subscription.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: String) {
        val responseParser = ResponseParser
        val callback = callBack
        // An empty or whitespace-only body such as "" or "  " never reaches the JSON parser and
        // fails with NetCode.NullDataException. Like the catch blocks below, this failure calls
        // the callback on the thread that delivered onNext, not on Main.
        if (t.isNullOrBlank()) {
            val netCode = NetCode.NullDataException
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        } else {
            try {
                // The body is read as JSON before launch; the remaining parsing runs on the IO
                // dispatcher, and each callback below is switched back to Main with withContext.
                val bodyJson = JSONObject(t)
                // Each body gets a new scope whose Job is not kept, so this class cannot cancel
                // the work. Exceptions thrown inside this launch are outside the surrounding try,
                // so they do not reach the catch blocks below.
                CoroutineScope(Dispatchers.IO).launch {
                    MLog.d("ResponseParserData：$t")
                    var objStatus: Int
                    val jsonData: JSONObject?
                    val message: String
                    var result: String?
                    // Expected payload type of this request
                    val type: Class<*> = String::class.java
                    jsonData = bodyJson
                    // The status falls back in order: status, then code, then 0. For example
                    // {"code":200} gives 200, and a body with neither key gives 0. optInt also
                    // turns a non-numeric value into 0, and NetCode.isNetOk then judges that 0
                    // like any other code.
                    objStatus = if (jsonData.has("status")) {
                        jsonData.optInt("status")
                    } else if (jsonData.has("code")) {
                        jsonData.optInt("code")
                    } else {
                        0
                    }
                    message = if (jsonData.has("message")) {
                        jsonData.optString("message")
                    } else {
                        ""
                    }
                    // The payload comes from data, else result, else the whole body t. optString
                    // renders a nested object as its JSON text, so {"data":{"id":1}} yields the
                    // string {"id":1}.
                    result = if (jsonData.has("data")) {
                        jsonData.optString("data")
                    } else if (jsonData.has("result")) {
                        jsonData.optString("result")
                    } else {
                        t
                    }


                    // Success is decided from the code alone; the message is used only on the
                    // failure path.
                    if (NetCode.isNetOk(objStatus)) {
                        // With type set to String::class.java above, this when takes the String
                        // branch and hands result to deliverStringResult on Main.
                        when {
                            type == JSONObject::class.java -> {
                                withContext(Dispatchers.Main) {
                                    parseInMain(callback, result)
                                }
                            }
                            type == String::class.java -> {
                                withContext(Dispatchers.Main) {
                                    deliverStringResult(callback, result)
                                }
                            }
                            type== Boolean::class.java-> {
                                withContext(Dispatchers.Main) {
                                    deliverFlagResult(callback)
                                }
                            }
                            type== Any ::class.java-> {
                                withContext(Dispatchers.Main) {
                                    deliverStringResultForAny(callback, result)
                                }
                            }
                            else -> {
                                try{
                                    if (!result.isNullOrBlank()) {
                                        val value = (Gson().fromJson(result, type))
                                        withContext(Dispatchers.Main) {
                                            deliverResult(callback, value as String)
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


                        }
                    } else {
                        // A rejected status passes the server's own code and message to onFailed
                        // on Main. For example, {"code":401,"message":"x"} yields onFailed(401,
                        // "x") if isNetOk rejects 401.
                        withContext(Dispatchers.Main) {
                            MLog.e("网络请求失败 errorCode=$objStatus errorMsg=$message url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$objStatus errorMsg=$message")
                            callback?.onFailed(objStatus, message)
                        }
                    }
                }
            } catch (e: JsonParseException) {
                // A Gson JsonParseException is matched on e.cause alone, so one without a cause
                // maps to NetCode.Default rather than NetCode.JsonParseException.
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val netCode: NetCode = when (e.cause) {
                    is NullPointerException -> {
                        NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } catch (e: JSONException) {
                // Malformed JSON lands here, because JSONObject(t) throws a JSONException. When
                // that exception has no cause, e.cause ?: e picks the exception itself and the
                // code becomes NetCode.JSONException. For t = "abc" the callback receives that
                // entry's code and msg.
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                val netCode: NetCode = when (e.cause ?: e) {
                    is NullPointerException -> {
                        NetCode.NullPointerException
                    }
                    is ConnectException -> {
                        NetCode.ConnectException
                    }
                    is UnknownHostException -> {
                        NetCode.UnknownHostException
                    }
                    is InterruptedException -> {
                        NetCode.InterruptedException
                    }
                    is SocketTimeoutException -> {
                        NetCode.SocketTimeoutException
                    }
                    is JsonSyntaxException -> {
                        NetCode.JsonSyntaxException
                    }
                    is JsonParseException -> {
                        NetCode.JsonParseException
                    }
                    is JSONException -> {
                        NetCode.JSONException
                    }
                    else -> {
                        NetCode.Default
                    }
                }
                val errorCode = netCode.code
                val errorMsg = netCode.msg
                MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                callback?.onFailed(errorCode, errorMsg)
            } catch (e: Exception) {
                // Any other exception from the synchronous part gets two MStatNew hits before it
                // is classified, and the onError-style hit below adds a third.
                MStatNew.hitHttpParseError(url, "Exception:$e")
                MLog.e("onErrorParse: $e")
                MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                // An HttpException keeps its HTTP status, so a 404 goes to onFailed as 404. If the
                // exception has no message, a fixed fallback text is used.
                if (e is HttpException) {
                    MLog.e("HttpException: ${e.code()}")
                    val errorCode = e.code()
                    val errorMsg = e.message ?: "服务端异常"
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callback?.onFailed(errorCode, errorMsg)
                } else {
                    // Unlike the JSONException branch, this matches e.cause without falling back
                    // to e, so an exception with no cause maps to NetCode.Default.
                    val netCode: NetCode = when (e.cause) {
                        is NullPointerException -> {
                            NetCode.NullPointerException
                        }
                        is ConnectException -> {
                            NetCode.ConnectException
                        }
                        is UnknownHostException -> {
                            NetCode.UnknownHostException
                        }
                        is InterruptedException -> {
                            NetCode.InterruptedException
                        }
                        is SocketTimeoutException -> {
                            NetCode.SocketTimeoutException
                        }
                        is JsonSyntaxException -> {
                            NetCode.JsonSyntaxException
                        }
                        is JsonParseException -> {
                            NetCode.JsonParseException
                        }
                        is JSONException -> {
                            NetCode.JSONException
                        }
                        else -> {
                            NetCode.Default
                        }
                    }
                    val errorCode = netCode.code
                    val errorMsg = netCode.msg
                    MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                    MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                    callback?.onFailed(errorCode, errorMsg)
                }
            }
        }
    }

    /**
     * Upstream errors follow the same mapping as the parsing failures in onNext. An HttpException
     * keeps its HTTP code; any other error is mapped by its cause, or by itself when it has none.
     */
    override fun onError(throwable: Throwable) {
        val responseParser = ResponseParser
        val callback = callBack
        val url = url
        // Every upstream error is logged and counted once before it is classified, whatever its
        // type.
        MLog.e("onErrorParse: $throwable")
        MStatNew.hitHttpParseError(url, "onErrorParse: $throwable")
        if (throwable is HttpException) {
            MLog.e("HttpException: ${throwable.code()}")
            val errorCode = throwable.code()
            // Throwable.message is nullable, so the fixed fallback text stands in when the
            // HttpException carries none.
            val errorMsg = throwable.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        } else {
            // throwable.cause is inspected, or throwable itself when it has no cause, so a bare
            // ConnectException or SocketTimeoutException maps to its own code. Keep
            // JsonSyntaxException ahead of JsonParseException, because it is a subclass.
            val netCode: NetCode = when (throwable.cause ?: throwable) {
                is NullPointerException -> {
                    NetCode.NullPointerException
                }
                is ConnectException -> {
                    NetCode.ConnectException
                }
                is UnknownHostException -> {
                    NetCode.UnknownHostException
                }
                is InterruptedException -> {
                    NetCode.InterruptedException
                }
                is SocketTimeoutException -> {
                    NetCode.SocketTimeoutException
                }
                is JsonSyntaxException -> {
                    NetCode.JsonSyntaxException
                }
                is JsonParseException -> {
                    NetCode.JsonParseException
                }
                is JSONException -> {
                    NetCode.JSONException
                }
                else -> {
                    NetCode.Default
                }
            }
            // errorCode and errorMsg come straight from the matched NetCode entry, so an
            // UnknownHostException with no cause yields NetCode.UnknownHostException's code and
            // msg. The callback then runs on whatever thread delivers onError, with no switch to
            // Main.
            val errorCode = netCode.code
            val errorMsg = netCode.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }


}
