/*
 * Observes a stream of raw string responses and reports each one to an optional callback as
 * success or as a numeric failure. A non-blank value is cast to T and passed to onSuccess on the
 * main dispatcher, while a blank one fails with the null-data code. Stream errors go through
 * onErrorParse, which chooses an HTTP status or a NetCode. Every failure then funnels through the
 * two onFailed overloads, which log, record a parse-error stat against the url and notify the
 * callback.
 */
package com.velvidex.base.business.base.net.request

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
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.adapter.rxjava2.HttpException

class RawNetGetObserver<T>(private val callBack: INetCallback<T>?, private val url: String) : Observer<String> {
    override fun onSubscribe(d: Disposable) {}

    @Suppress("UNCHECKED_CAST")
    override fun onNext(value: String) {
        // A blank value, such as an empty or whitespace-only body, counts as missing data, not as
        // success.
        if(value.isBlank()){
            onFailed(NetCode.NullDataException)
        }else{
            try {
                // The response is handled off the main thread and delivered back on it
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.Main) {
                        callBack?.onSuccess(value as T)
                    }
                }
            } catch (e: JsonParseException) {
                MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                onErrorParse(e)
            } catch (e: JSONException) {
                MStatNew.hitHttpParseError(url, "JSONException:$e")
                onErrorParse(e)
            } catch (e: Exception) {
                MStatNew.hitHttpParseError(url, "Exception:$e")
                onErrorParse(e)
            }
        }
    }

    override fun onComplete() {
    }

    /**
     * Upstream errors share the same mapping and reporting path as value-handling failures.
     */
    override fun onError(e: Throwable) {
        onErrorParse(e)
    }

    private fun onErrorParse(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // HTTP errors keep their status code. Other errors are matched on their cause, or on the
        // error itself when it has no cause.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            // Falls back to a fixed message when the HTTP exception carries none, keeping the
            // status code.
            onFailed(e.code(), e.message ?: "\u670d\u52a1\u7aef\u5f02\u5e38")
        } else {
            // Map the underlying cause to a known error code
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
            // Gson's JsonSyntaxException extends JsonParseException, so it is checked first; for
            // example, an exception wrapping a SocketTimeoutException maps to
            // NetCode.SocketTimeoutException.
            onFailed(netCode)
        }
    }

    /**
     * Unpacks a NetCode into its code and message so that all failures share one reporting path.
     */
    private fun onFailed(netCode: NetCode) {
        onFailed(netCode.code, netCode.msg)
    }

    /**
     * Each failure is both logged and counted as a stat for the url before the callback hears of
     * it.
     */
    private fun onFailed(code: Int, msg: String) {
        MLog.e("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25 errorCode=$code errorMsg=$msg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
        // With no callback, the failure is only logged and recorded.
        callBack?.onFailed(code, msg)
    }
}
