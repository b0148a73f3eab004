/*
 * Receives response strings from an RxJava stream and routes each one to an INetCallback. A blank
 * body fails with NetCode.NullDataException, and any other body goes to ResponseParser on the IO
 * dispatcher. Stream errors in onError become an error code and message: a Retrofit HttpException
 * gives its HTTP status, and any other error gets a NetCode chosen from its cause. Every failure
 * path logs through MLog, records a parse-error stat with the url, and then calls onFailed.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.net.parser.ResponseParser
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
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

import org.json.JSONException

import retrofit2.adapter.rxjava2.HttpException

/**
 * The url only labels log lines and stat records, and is passed on to ResponseParser. callBack may
 * be null, which skips the notification but not the logging.
 */
class PostParseObserver<T>(
    private val callBack: INetCallback<T>?,

    private val url: String
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(value: String) {
        // isBlank treats both an empty body and one made only of whitespace, such as "  ", as
        // missing data, so the parser never sees it.
        if (value.isBlank()) {
            val netException = NetCode.NullDataException
            val errorCode = netException.code
            val errorMsg = netException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            try {
                // A fresh scope on the IO dispatcher runs the parse off the caller's thread, so
                // onNext returns before the callback is reached.
                CoroutineScope(Dispatchers.IO).launch {
                    ResponseParser.parse(value, url, callBack)
                }

            } catch (e: JsonParseException) {
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                onErrorParseSub(callBack, url, e)
            } catch (e: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                onErrorParseSub(callBack, url, e)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$e")
                onErrorParse(callBack, url, e)
            }
        }
    }

    /**
     * Only a Retrofit HttpException carries an HTTP status. For it, the status code becomes the
     * error code, and its message or a fixed fallback text becomes the error message. Every other
     * exception goes to the cause mapping.
     */
    private fun onErrorParse(
        callBack: INetCallback<T>?,
        url: String,
        e: Exception
    ) {
        if (e is HttpException) {
            MLog.e("onErrorParse: $e")
            MStatNew.hitHttpParseError(url, "onErrorParse: $e")
            MLog.e("HttpException: " + e.code())
            val errorCode = e.code()
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            onErrorParseSub(callBack, url, e)
        }
    }

    private fun onErrorParseSub(
        callBack: INetCallback<T>?,
        url: String,
        e: Exception
    ) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // Only e.cause is examined, so an exception with no cause, or one whose cause matches no
        // branch, falls to NetCode.Default. For example, a wrapper around SocketTimeoutException
        // reports NetCode.SocketTimeoutException's code and msg.
        val netException = if (e.cause is NullPointerException) {
            NetCode.NullPointerException
        } else if (e.cause is ConnectException) {
            NetCode.ConnectException
        } else if (e.cause is UnknownHostException) {
            NetCode.UnknownHostException
        } else if (e.cause is InterruptedException) {
            NetCode.InterruptedException
        } else if (e.cause is SocketTimeoutException) {
            NetCode.SocketTimeoutException
        } else if (e.cause is JsonSyntaxException) {
            NetCode.JsonSyntaxException
        } else if (e.cause is JsonParseException) {
            NetCode.JsonParseException
        } else if (e.cause is JSONException) {
            NetCode.JSONException
        } else {
            NetCode.Default
        }
        val errorCode: Int = netException.code
        val errorMsg: String? = netException.msg
        MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
        callBack?.onFailed(errorCode, errorMsg)
    }

    /**
     * Errors from the stream itself end here, and the first log and stat record the raw throwable
     * before it is classified.
     */
    override fun onError(e: Throwable) {
        val callBack: INetCallback<T>? = this.callBack
        val url = this.url

        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")

        // For an HttpException the status code is reported as is, e.g. a 404 response yields
        // errorCode 404.
        if (e is HttpException) {
            MLog.e("HttpException: " + e.code())
            val errorCode = e.code()
            val errorMsg = e.message ?: "服务端异常"
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        } else {
            // This is the same cause mapping as in onErrorParseSub, so keep both orders identical.
            // An error with no cause is mapped by its own type.
            val cause = e.cause ?: e
            val netException = if (cause is NullPointerException) {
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
            } else if (cause is JsonParseException) {
                NetCode.JsonParseException
            } else if (cause is JSONException) {
                NetCode.JSONException
            } else {
                NetCode.Default
            }
            val errorCode = netException.code
            val errorMsg = netException.msg
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callBack?.onFailed(errorCode, errorMsg)
        }
    }

    /**
     * Results reach the callback only from onNext or onError, so completion has nothing left to
     * report.
     */
    override fun onComplete() {

    }
}
