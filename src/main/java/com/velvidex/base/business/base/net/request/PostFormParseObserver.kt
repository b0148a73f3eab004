/*
 * Receives a raw response string from an RxJava stream and turns it into one callBack outcome for
 * one request url. A blank body is reported at once as NetCode.NullDataException. Any other body
 * is handed, with url and callBack, to ResponseParser.parse on a coroutine on the IO dispatcher.
 * Stream errors arrive in onError, where they are logged, counted through MStatNew and mapped to a
 * code and message. onSubscribe and onComplete do nothing, so nothing is reported on completion.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.velvidex.base.business.base.net.parser.ResponseParser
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
 * callBack may be null; every report goes through ?. so a null callback leaves only logging and
 * MStatNew hits, while url is used only to tag those and is passed on to the parser.
 */
class PostFormParseObserver<T> constructor(private val callBack: INetCallback<T>?, private val url: String) :
    Observer<String> {

    /**
     * The Disposable is not kept, so this observer cannot cancel the upstream request.
     */
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(value: String) {
        //解析数据的解析会放在IO线程池中去进行
          if (value.isBlank()) {
              val response = NetCode.NullDataException
              MLog.e("网络请求失败 errorCode=${response.code} errorMsg=${response.msg} url=$url")
              MStatNew.hitHttpParseError(url, "onError errorCode=${response.code} errorMsg=${response.msg}")
              callBack?.onFailed(response.code, response.msg)
          } else {
              try {
                  // launch returns at once, so onNext ends before parsing; whatever parse does
                  // with callBack happens on an IO dispatcher thread, in a new scope not bound to
                  // any lifecycle.
                  CoroutineScope(Dispatchers.IO).launch {
                      ResponseParser.parse(value, url, callBack)
                  }
              } catch (e: JsonParseException) {
                  MStatNew.hitHttpParseError(url, "JsonParseException:$e")
                  MLog.e("onErrorParse: $e")
                  MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                  val response = when (e.cause) {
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
                  MLog.e("网络请求失败 errorCode=${response.code} errorMsg=${response.msg} url=$url")
                  MStatNew.hitHttpParseError(url, "onError errorCode=${response.code} errorMsg=${response.msg}")
                  callBack?.onFailed(response.code, response.msg)
              } catch (e: JSONException) {
                  MStatNew.hitHttpParseError(url, "JSONException:$e")
                  MLog.e("onErrorParse: $e")
                  MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                  val response = when (e.cause) {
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
                  MLog.e("网络请求失败 errorCode=${response.code} errorMsg=${response.msg} url=$url")
                  MStatNew.hitHttpParseError(url, "onError errorCode=${response.code} errorMsg=${response.msg}")
                  callBack?.onFailed(response.code, response.msg)
              } catch (e: Exception) {
                  MStatNew.hitHttpParseError(url, "Exception:$e")
                  MLog.e("onErrorParse: $e")
                  MStatNew.hitHttpParseError(url, "onErrorParse: $e")
                  // An HttpException reports its HTTP status, for example 404 gives onFailed(404,
                  // message), with 服务端异常 when the message is null.
                  if (e is HttpException) {
                      MLog.e("HttpException: ${e.code()}")
                      MLog.e("网络请求失败 errorCode=${e.code()} errorMsg=${e.message ?: "服务端异常"} url=$url")
                      MStatNew.hitHttpParseError(url, "onError errorCode=${e.code()} errorMsg=${e.message ?: "服务端异常"}")
                      callBack?.onFailed(e.code(), e.message ?: "服务端异常")
                  } else {
                      // Other exceptions are mapped from e.cause only, so one with no cause is
                      // reported as NetCode.Default.
                      val response = when (e.cause) {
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
                      MLog.e("网络请求失败 errorCode=${response.code} errorMsg=${response.msg} url=$url")
                      MStatNew.hitHttpParseError(url, "onError errorCode=${response.code} errorMsg=${response.msg}")
                      callBack?.onFailed(response.code, response.msg)
                  }
              }
          }
    }

    /**
     * When callBack is set, each error ends in exactly one onFailed call. HttpException is
     * reported by its status code, and everything else by the NetCode of its cause, or of
     * itself when it has no cause.
     */
    override fun onError(e: Throwable) {
        MLog.e("onErrorParse: $e")
        MStatNew.hitHttpParseError(url, "onErrorParse: $e")
        // HttpException is tested before the cause mapping, so it is reported by status code
        // whatever its cause.
        if (e is HttpException) {
            MLog.e("HttpException: ${e.code()}")
            MLog.e("网络请求失败 errorCode=${e.code()} errorMsg=${e.message ?: "服务端异常"} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${e.code()} errorMsg=${e.message ?: "服务端异常"}")
            callBack?.onFailed(e.code(), e.message ?: "服务端异常")
        } else {
            // The mapping tests e.cause, or e itself when there is no cause. The first matching
            // branch wins. Gson's JsonSyntaxException is a
            // subclass of JsonParseException, so its branch has to stay above that one.
            val response = when (e.cause ?: e) {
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
            // Example: a bare ConnectException has no cause, so it maps to
            // NetCode.ConnectException; a RuntimeException wrapping an UnknownHostException maps
            // to NetCode.UnknownHostException.
            MLog.e("网络请求失败 errorCode=${response.code} errorMsg=${response.msg} url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=${response.code} errorMsg=${response.msg}")
            callBack?.onFailed(response.code, response.msg)
        }
    }

    /**
     * Completion adds nothing, so the outcome reaches callBack only through onNext or onError.
     */
    override fun onComplete() {}
}
