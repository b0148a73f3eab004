/*
 * Observes the string response of an ad statistics report and turns it into a success or failure
 * on an optional callback. onNext treats a blank body as a NullDataException failure, and treats
 * any other body as success by reporting true from a coroutine that switches to the main
 * dispatcher. onError maps the throwable to an error code and message, with HTTP errors keeping
 * their status code and other errors going through NetCode. Every failure path logs through MLog
 * and records a parse-error stat tagged with the request url before calling onFailed. The only
 * state is the two constructor values, so each event is handled on its own.
 */
package com.velvidex.base.business.net.request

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

/**
 * The callback may be null, in which case outcomes are only logged; url is used just to tag logs
 * and stats.
 */
class ReportAdStatObserver constructor(
  private val callBack: INetCallback<Boolean>?,
  private val url: String
) : Observer<String> {
  override fun onComplete() {}

  /**
   * The Disposable is not stored, so this observer holds no handle to the subscription.
   */
  override fun onSubscribe(d: Disposable) {}

  override fun onNext(value: String) {

    // Blank means empty or whitespace only, such as "" or "   "; that body is reported as a
    // failure and never parsed.
    if (value.isBlank()) {
      val code = NetCode.NullDataException.code
      val msg = NetCode.NullDataException.msg
      MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
      MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
      callBack?.onFailed(code, msg)
    } else {
      // The body's content is not read, so any non-blank value counts as success; the try only
      // covers starting the coroutine, and launch returns before its block runs.
      try {
        // 在IO线程解析，主线程回调
        CoroutineScope(Dispatchers.IO).launch {
          withContext(Dispatchers.Main) {
            callBack?.onSuccess(true)
          }
        }
      } catch (e: JsonParseException) {
        // The same exception is recorded twice, once under its type prefix and once under the
        // onErrorParse prefix that onError also uses.
        MStatNew.hitHttpParseError(url, "JsonParseException:$e")
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")

        // Only the cause is checked here, so a null cause maps to NetCode.Default; a cause of
        // SocketTimeoutException maps to NetCode.SocketTimeoutException.
        val netCode = when (e.cause) {
          is NullPointerException -> NetCode.NullPointerException
          is ConnectException -> NetCode.ConnectException
          is UnknownHostException -> NetCode.UnknownHostException
          is InterruptedException -> NetCode.InterruptedException
          is SocketTimeoutException -> NetCode.SocketTimeoutException
          is JsonSyntaxException -> NetCode.JsonSyntaxException
          is com.google.gson.JsonParseException -> NetCode.JsonParseException
          is org.json.JSONException -> NetCode.JSONException
          else -> NetCode.Default
        }
        val code = netCode.code
        val msg = netCode.msg
        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
        callBack?.onFailed(code, msg)
      } catch (e: JSONException) {
        MStatNew.hitHttpParseError(url, "JSONException:$e")
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")

        val netCode = when (e.cause) {
          is NullPointerException -> NetCode.NullPointerException
          is ConnectException -> NetCode.ConnectException
          is UnknownHostException -> NetCode.UnknownHostException
          is InterruptedException -> NetCode.InterruptedException
          is SocketTimeoutException -> NetCode.SocketTimeoutException
          is JsonSyntaxException -> NetCode.JsonSyntaxException
          is com.google.gson.JsonParseException -> NetCode.JsonParseException
          is org.json.JSONException -> NetCode.JSONException
          else -> NetCode.Default
        }
        val code = netCode.code
        val msg = netCode.msg
        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
        callBack?.onFailed(code, msg)
      } catch (e: Exception) {
        MStatNew.hitHttpParseError(url, "Exception:$e")
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")

        // An HTTP error reports its status code directly, for example 404 with the exception's
        // message, or the fixed fallback text when the message is null.
        val netCode = if (e is HttpException) {
          MLog.e("HttpException: ${e.code()}")

          val code = e.code()
          val msg = e.message ?: "服务端异常"
          MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
          MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
          callBack?.onFailed(code, msg)
          // Returning here leaves onNext, so the shared reporting at the end of this block does
          // not run a second time.
          return
        } else {
          when (e.cause) {
            is NullPointerException -> NetCode.NullPointerException
            is ConnectException -> NetCode.ConnectException
            is UnknownHostException -> NetCode.UnknownHostException
            is InterruptedException -> NetCode.InterruptedException
            is SocketTimeoutException -> NetCode.SocketTimeoutException
            is JsonSyntaxException -> NetCode.JsonSyntaxException
            is com.google.gson.JsonParseException -> NetCode.JsonParseException
            is org.json.JSONException -> NetCode.JSONException
            else -> NetCode.Default
          }
        }
        // Shared tail for non-HTTP exceptions: log, record the stat, then notify the callback with
        // the mapped code.
        val code = netCode.code
        val msg = netCode.msg
        MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
        MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
        callBack?.onFailed(code, msg)
      }

    }
  }

  override fun onError(e: Throwable) {
    MLog.e("onErrorParse: $e")
    MStatNew.hitHttpParseError(url, "onErrorParse: $e")

    // A 500 response, for example, yields onFailed(500, message) and returns before the NetCode
    // mapping.
    val netCode = if (e is HttpException) {
      MLog.e("HttpException: ${e.code()}")

      val code = e.code()
      val msg = e.message ?: "服务端异常"
      MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
      MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
      callBack?.onFailed(code, msg)
      return
    } else {
      // A null cause falls back to the exception itself; anything not listed maps to NetCode.Default.
      when (e.cause ?: e) {
        is NullPointerException -> NetCode.NullPointerException
        is ConnectException -> NetCode.ConnectException
        is UnknownHostException -> NetCode.UnknownHostException
        is InterruptedException -> NetCode.InterruptedException
        is SocketTimeoutException -> NetCode.SocketTimeoutException
        is JsonSyntaxException -> NetCode.JsonSyntaxException
        is com.google.gson.JsonParseException -> NetCode.JsonParseException
        is org.json.JSONException -> NetCode.JSONException
        else -> NetCode.Default
      }
    }
    // Reached only for non-HTTP errors; a bare UnknownHostException with no cause matches itself
    // and reports NetCode.UnknownHostException.
    val code = netCode.code
    val msg = netCode.msg
    MLog.e("网络请求失败 errorCode=$code errorMsg=$msg url=$url")
    MStatNew.hitHttpParseError(url, "onError errorCode=$code errorMsg=$msg")
    callBack?.onFailed(code, msg)
  }
}
