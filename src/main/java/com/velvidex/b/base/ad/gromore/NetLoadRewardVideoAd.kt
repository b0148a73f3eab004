/*
 * Fetches reward-video ad configurations from a server for a lock-area placement and passes them
 * to an ad listener. The NetLoader from genNetLoadRewardVideoAdListener forwards each request to
 * loadRewardVideoAd. That method builds form fields and headers, posts them, and sends the
 * response string through an Rx observer. The observer unwraps a status/data envelope on the IO
 * dispatcher, parses the data with Gson and hands the result to a local INetCallback on the main
 * thread. A successful load merges its ads into the shared LockAreaPicker cache under a class
 * lock; the callback's failure path reports onError with code -1.
 */
package com.velvidex.b.base.ad.gromore

import com.meltezo.adbase.innerdiylock.InnerLockRewardVideoAd
import com.meltezo.adbase.innerdiylock.listener.InnerLockRewardVideoAdListener
import com.meltezo.adbase.innerdiylock.model.InnerDiyLockAdConfig
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.net.base.RxUtil
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import database.AdLog

import default_.NetUrls
import delete.LockRewardVideoAd
import delete.LockAreaPicker
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.reflect.KClass

/**
 * Holds no fields; the only state shared between requests is the LockAreaPicker singleton and the
 * NetUrls host suffix.
 */
object NetLoadRewardVideoAd {

    @JvmStatic
    fun genNetLoadRewardVideoAdListener(): LockRewardVideoAd.NetLoader =
        LockRewardVideoAd.NetLoader { config, listener ->
            loadRewardVideoAd(config, listener)
        }


    /**
     * Starts the request and returns at once; the listener hears about the outcome later. Because
     * the listener is nullable, every notification is a safe call and is dropped when it is null.
     */
    private fun loadRewardVideoAd(
        config: BaseAdRequestConfig,
        listener: InnerLockRewardVideoAdListener?
    ) {
        AdLog.log("loadLockRewardVideoAd")
        // The form body carries only the build flavor name; the identity values go in the headers
        // below.
        val paramData = LinkedHashMap<String, String>()
        paramData["flavor"] = FlavorUtils.getFlavorName()
        // Captured before the request is sent, so the stat calls in both callback branches measure
        // duration from this point.
        val startTime = MTime.getElapsedRealtime()

        val paramHeader = LinkedHashMap<String, String>()
        paramHeader["userId"] = AppCache.User.userId
        paramHeader["appId"] = BaseApp.appInfo.appId()
        paramHeader["appPkgName"] = BaseApp.appInfo.applicationId()
        paramHeader["sdkVersion"] = BaseApp.appInfo.adSdkVersion()
        paramHeader["isLockedByApi"] = "true"
        // Writes the current host suffix into the global NetUrls state just before the URL is
        // built, so this write also affects any other code that reads NetUrls.hostSuffix.
        NetUrls.hostSuffix = NetHost.currentHostSuffix
        val url = NetUrls.getAdUrl(NetUrls.PATH_LOCK_AREA_AD)

        // Adapts the network result to the ad listener; the observer below calls only this object,
        // never the listener directly.
        val callback = object : INetCallback<InnerDiyLockAdConfig> {
            override fun onSuccess(result: InnerDiyLockAdConfig) {
                // The success flag is true only when the list is non-empty, so a well-formed
                // response with no ads is recorded as a failed request.
                MStatNew.hitHttpRequest(NetUrls.PATH_LOCK_AREA_AD, !result.rewardVideoAds.isNullOrEmpty(), startTime)
                // Covers both a null list, such as when Gson found no matching field, and an empty
                // one; either case ends in onError with -1.
                if (result.rewardVideoAds.isNullOrEmpty()) {
                    listener?.onError(-1, "http rewardVideoAds empty")
                } else {
                    // 增加缓存
                    synchronized(LockAreaPicker::class.java) {
                        // Add and reshuffle happen under one lock on the LockAreaPicker class, so
                        // two loads finishing together cannot interleave a merge with a reshuffle.
                        LockAreaPicker.getInstance().addAdConfigs(result.rewardVideoAds)
                        LockAreaPicker.getInstance().reshuffle()
                    }
                    // The ad wraps the picker's whole adConfigs list, read after the lock is
                    // released, so it can include configs kept from earlier loads and not only
                    // this response.
                    listener?.onRewardVideoAdLoad(
                        InnerLockRewardVideoAd(
                            LockAreaPicker.getInstance().adConfigs
                        )
                    )
                }
            }

            // The server code and message reach only the log and stats; the listener always gets
            // -1 and a fixed text, so a caller cannot tell failure causes apart.
            override fun onFailed(code: Int, errorInfo: String) {
                AdLog.logObject("rewardVideoAds request failed：code=" + code + ", errorInfo=" + errorInfo)
                MStatNew.hitHttpRequest(NetUrls.PATH_LOCK_AREA_AD, false, startTime, "code=" + code + ", errorInfo=" + errorInfo)
                listener?.onError(-1, "http rewardVideoAds onFailure")
            }
        }
        val observable = Net.privateService.postForm(url, paramData, paramHeader)
        // When postForm returns null, no request is made and neither callback method runs, so the
        // listener gets no answer at all.
        if (observable != null) {
            with(RxUtil) { observable.rx(object : Observer<String> {
                // The Disposable is discarded, so this code has no way to cancel the request.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: String) {
                    // A blank body fails at once on the observer's thread, without the switch to
                    // Main that the parsed paths use.
                    if (value.isBlank()) {
                        val code = NetCode.NullDataException
                        val errorCode = code.code
                        val errorMsg = code.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callback.onFailed(errorCode, errorMsg)
                        return
                    }
                    try {
                        val jsonObject = JSONObject(value)
                        // The body is read as JSON here, so a malformed body reaches the catch
                        // blocks below. Reading the fields, payload parsing and callback delivery
                        // run on the IO dispatcher in a new scope, so onNext returns before the
                        // payload is parsed. Each result is switched back to Main before any
                        // callback is invoked.
                        CoroutineScope(Dispatchers.IO).launch {
                            //接口数据
                            MLog.d("ResponseParserData：$value")

                            // "status" wins over "code", and 0 is used when neither key exists.
                            // For example, {"code":200,"message":"ok"} yields status 200 and
                            // message "ok".
                            val status = if (jsonObject.has("status")) {
                                jsonObject.optInt("status")
                            } else if (jsonObject.has("code")) {
                                jsonObject.optInt("code")
                            } else {
                                0
                            }

                            val message = if (jsonObject.has("message")) jsonObject.optString("message") else ""

                            // optString returns a nested object as its JSON text. For example,
                            // {"status":200,"data":{"rewardVideoAds":[...]}} sets data to the
                            // inner object's text for Gson. When neither key is present, the whole
                            // body is parsed as the payload.
                            val data: String = if (jsonObject.has("data")) {
                                jsonObject.optString("data")
                            } else if (jsonObject.has("result")) {
                                jsonObject.optString("result")
                            } else {
                                value
                            }

                            // The failure branch below is a separate test of the same status
                            // instead of an else. Any change to one condition must be mirrored in
                            // the other.
                            if (NetCode.isNetOk(status)) {
                                // Only the Gson branch applies to InnerDiyLockAdConfig
                                val dataClass: KClass<*> = InnerDiyLockAdConfig::class
                                if (dataClass == JSONObject::class) {
                                    withContext(Dispatchers.Main) {
                                        withContext(Dispatchers.Main) {
                                            callback.onSuccess(JSONObject(data) as InnerDiyLockAdConfig)
                                        }
                                    }
                                } else if (dataClass == String::class) {
                                    withContext(Dispatchers.Main) {
                                        callback.onSuccess(data as InnerDiyLockAdConfig)
                                    }
                                } else if (dataClass == Boolean::class) {
                                    withContext(Dispatchers.Main) {
                                        callback.onSuccess(true as InnerDiyLockAdConfig)
                                    }
                                } else if (dataClass == Any::class) {
                                    withContext(Dispatchers.Main) {
                                        callback.onSuccess(data as InnerDiyLockAdConfig)
                                    }
                                } else {
                                    try {
                                        // Gson runs only on non-blank data. Both the blank case
                                        // and a parse exception are logged and counted, and
                                        // both end in onFailed.
                                        if (!data.isBlank()) {
                                            // Gson fills InnerDiyLockAdConfig by field name, and
                                            // JSON fields it does not know are ignored. A missing
                                            // rewardVideoAds field therefore leaves that property
                                            // null, which onSuccess treats the same as an empty
                                            // list.
                                            val result = Gson().fromJson((data), (InnerDiyLockAdConfig::class.java))
                                            withContext(Dispatchers.Main) {
                                                callback.onSuccess(result)
                                            }
                                        } else {
                                            MToast.showDebug("空数据")
                                            MLog.e("接口异常--空数据")
                                            MStatNew.hitHttpParseError(url, "请求结果空数据")
                                            withContext(Dispatchers.Main) {
                                                // This failure is delivered on Main with the
                                                // NullDataException code, matching the blank-body
                                                // case in onNext but arriving on a different thread.
                                                callback.onFailed(NetCode.NullDataException.code, NetCode.NullDataException.msg)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // withContext rethrows exceptions from its block, so an
                                        // exception thrown inside callback.onSuccess, including
                                        // one from the listener, is also caught here. The listener
                                        // may then receive onError after its load callback has
                                        // already started.
                                        MToast.showDebug("Exception:$e")
                                        MLog.e("接口异常--Exception:$e")
                                        MStatNew.hitHttpParseError(url, "T Exception:$e")
                                        withContext(Dispatchers.Main) {
                                            // Every exception in this block is reported with the
                                            // JsonSyntaxException code, whatever its real type.
                                            callback.onFailed(NetCode.JsonSyntaxException.code, NetCode.JsonSyntaxException.msg)
                                        }
                                    }
                                }
                            }
                            if (!NetCode.isNetOk(status)) {
                                //网络错误
                                withContext(Dispatchers.Main) {
                                    // Logging and stats for a non-OK status run on Main together
                                    // with the callback. The server's own status and message are
                                    // passed to onFailed unchanged.
                                    MLog.e("网络请求失败 errorCode=$status errorMsg=$message url=$url")
                                    MStatNew.hitHttpParseError(url, "onError errorCode=$status errorMsg=$message")
                                    callback.onFailed(status, message)
                                }
                            }
                        }
                    } catch (e: JsonParseException) {
                        // The surrounding try covers only JSONObject construction and the launch
                        // call. Exceptions inside the coroutine never reach these catch blocks,
                        // because launch returns before its body runs.
                        MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                        MLog.e("onErrorParse: $e")
                        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                        // The classification uses e.cause and not e itself. A JSONException thrown
                        // by the JSONObject constructor is mapped by its cause and falls through
                        // to NetCode.Default when it has none.
                        val code = when (e.cause) {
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
                        // Each failure in this branch posts three stat events: two just above and
                        // one below.
                        val errorCode = code.code
                        val errorMsg = code.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callback.onFailed(errorCode, errorMsg)
                    } catch (e: JSONException) {
                        MStatNew.hitHttpParseError(url, "JSONException:$e")
                        MLog.e("onErrorParse: $e")
                        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                        // This is the catch that a malformed body normally hits, since the
                        // JSONObject constructor throws JSONException. It uses the same
                        // cause-based mapping as the block above.
                        val code = when (e.cause) {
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
                        val errorCode = code.code
                        val errorMsg = code.msg
                        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                        callback.onFailed(errorCode, errorMsg)
                    } catch (e: Exception) {
                        MStatNew.hitHttpParseError(url, "Exception:$e")
                        MLog.e("onErrorParse: $e")
                        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                        // An HttpException keeps its HTTP status code as the error code and does
                        // not go through the NetCode table.
                        if (e is HttpException) {
                            MLog.e("HttpException: " + e.code())
                            val errorCode = e.code()
                            val errorMsg = e.message ?: "服务端异常"
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                            callback.onFailed(errorCode, errorMsg)
                        } else {
                            // Other exceptions are mapped by their cause, using the same table as
                            // the two catch blocks above.
                            val code = when (e.cause) {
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
                            val errorCode = code.code
                            val errorMsg = code.msg
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                            callback.onFailed(errorCode, errorMsg)
                        }
                    }
                }

                // Transport and HTTP errors from the Observable arrive here instead of in onNext.
                // They end in the same callback.onFailed, so the listener again sees only -1.
                override fun onError(e: Throwable) {
                    MLog.e("onErrorParse: $e")
                    MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                    when (e) {
                        //HTTP错误
                        is HttpException -> {
                            MLog.e("HttpException: " + e.code())
                            // For example, a 404 response is forwarded as errorCode 404 with the
                            // exception message, or with a fixed fallback text when the message is
                            // null.
                            val errorCode = e.code()
                            val errorMsg = e.message ?: "服务端异常"
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                            callback.onFailed(errorCode, errorMsg)
                        }
                        //其他错误
                        else -> {
                            // The match is on the cause, so an exception that wraps a
                            // SocketTimeoutException maps to the timeout code. A bare
                            // SocketTimeoutException has a null cause and maps to NetCode.Default.
                            val code = when (e.cause) {
                                //空指针
                                is NullPointerException -> NetCode.NullPointerException
                                //未能连接到网络
                                is ConnectException -> NetCode.ConnectException
                                //网络不可用
                                is UnknownHostException -> NetCode.UnknownHostException
                                //请求被中断
                                is InterruptedException -> NetCode.InterruptedException
                                //请求超时
                                is SocketTimeoutException -> NetCode.SocketTimeoutException
                                //解析错误
                                is JsonSyntaxException -> NetCode.JsonSyntaxException
                                //解析错误
                                is JsonParseException -> NetCode.JsonParseException
                                //解析错误
                                is JSONException -> NetCode.JSONException
                                //默认错误
                                else -> NetCode.Default

                            }
                            val errorCode = code.code
                            val errorMsg = code.msg
                            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
                            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
                            callback.onFailed(errorCode, errorMsg)
                        }
                    }
                }

                // Completion carries no work. After onNext returns, the parsing coroutine may
                // still be running, so completion does not mean the listener has been notified.
                override fun onComplete() {
                }
            }) }
        }
    }

}
