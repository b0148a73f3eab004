/*
 * Sends HTTP requests through one shared Retrofit NetService and routes each raw response to
 * ResponseParser.onNextParse. Every helper first turns its arguments into what the service takes:
 * a JSON request body, form fields or query parameters, plus a header map. It then passes the call
 * the service returns to RxUtil.rx, whose handler parses the result into T and reports it to the
 * callback. Each helper is inline with a reified T, so the parser receives the caller's concrete
 * result type.
 */
package com.velvidex.base.business.base.net.request

import com.google.gson.Gson
import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.net.base.NetService
import com.velvidex.base.library.net.base.RetrofitUtil
import com.velvidex.base.library.net.base.RxUtil
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
private suspend inline fun <reified T> onNetNextParse(
    response: String,
    url: String,
    callback: INetCallback<T>?,
) {
    MLog.d("ResponseParserData：$response")
    val jsonObject = JSONObject(response)
    val errorCode = when {
        jsonObject.has("status") -> jsonObject.optInt("status")
        jsonObject.has("code") -> jsonObject.optInt("code")
        else -> 0
    }
    val errorMsg = if (jsonObject.has("message")) jsonObject.optString("message") else ""
    val successBody = when {
        jsonObject.has("data") -> jsonObject.optString("data")
        jsonObject.has("result") -> jsonObject.optString("result")
        else -> response
    }
    if (NetCode.isNetOk(errorCode)) {
        when {
            T::class.java == JSONObject::class.java -> {
                withContext(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        callback?.onSuccess(JSONObject(successBody) as T)
                    }
                }
            }

            T::class.java == String::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(successBody as T)
                }
            }

            T::class.java == java.lang.Boolean.TYPE -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(true as T)
                }
            }

            T::class.java == Any::class.java -> {
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(successBody as T)
                }
            }

            else -> {
                try {
                    if (successBody.isNotBlank()) {
                        val t: T = Gson().fromJson(successBody, T::class.java)
                        withContext(Dispatchers.Main) {
                            callback?.onSuccess(t)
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
        withContext(Dispatchers.Main) {
            MLog.e("网络请求失败 errorCode=$errorCode errorMsg=$errorMsg url=$url")
            MStatNew.hitHttpParseError(url, "onError errorCode=$errorCode errorMsg=$errorMsg")
            callback?.onFailed(errorCode, errorMsg)
        }
    }

}

/**
 * Holds the single service instance shared by every request helper. The overloads differ only in
 * how parameters are encoded and whether headers are passed. When a caller gives three arguments,
 * Kotlin picks the overload that has no header parameter over the one whose header has a default,
 * so those calls always send an empty header map.
 */
object Net {
    const val TAG = "HttpRequest"

    /** 请求Service  */
    val privateService = RetrofitUtil.mInstance.getService(NetService::class.java)

    /**
     * [POST请求]
     *
     * @param url 请求地址
     * @param postParams 请求参数
     * @param callback 请求回调
     * @param header 设置请求头
     */
    inline fun <reified T> post(
        url: String,
        postParams: Map<String, String>?,
        callback: INetCallback<T>?,
        header: Map<String, String>? = null
    ) {
        // A null postParams becomes an empty map, so the body is "{}" rather than failing. For
        // example, mapOf("a" to "1") serialises to {"a":"1"}. Every value is a string, so numbers
        // are sent as quoted JSON strings.
        val jsonObject = JSONObject(postParams ?: mapOf<String, String>())
        val jsonString = jsonObject.toString()
        // The body is labelled application/json, so the server reads it as JSON rather than form
        // data.
        val requestBody: RequestBody = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        // A null header map becomes an empty one. If the service returns null, the let block is
        // skipped: nothing is subscribed and this code never calls the callback.
        privateService.post(url, jsonString = requestBody, header ?: mapOf())?.let {
            // The reified T is forwarded so the parser can convert the raw result into the
            // caller's type. The url is passed along with it.
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }


    /**
     * POST请求FORM表单格式
     *
     * @param url 请求地址
     * @param header 设置请求头
     * @param postParams 请求参数
     * @param callback 请求回调
     */
    inline fun <reified T> postForm(
        url: String,
        header: Map<String, String>? = null,
        postParams: Map<String, String>?,
        callback: INetCallback<T>?
    ) {
        // Unlike post, the fields go to the service as a map for form encoding rather than as
        // JSON. A null postParams or header map becomes empty.
        privateService.postForm(url, postParams ?: mapOf(), header ?: mapOf())?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

    /**
     * GET请求
     *
     * @param url 请求地址
     * @param baseParams 基础参数
     * @param callback 请求回调
     * @param header 设置请求头
     */
    inline fun <reified T> get(
        url: String,
        baseParams: Map<String, String?>?,
        callback: INetCallback<T>?,
        header: Map<String, String>? = null
    ) {
        // Entries with null values are dropped before the query is built. For example, {"a" to
        // "1", "b" to null} sends only a=1, and a null map sends no parameters at all.
        privateService.get(url, baseParams.orEmpty().mapNotNull { (k, v) -> v?.let { k to it } }.toMap(), header ?: mapOf())?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

    /**
     * Body [POST] 请求参数
     *
     * @param url 请求地址
     * @param requestBody 请求参数
     * @param callback 请求回调
     * @param header 设置请求头
     */
    inline fun <reified T> post(
        url: String,
        requestBody: RequestBody,
        callback: INetCallback<T>?,
        header: Map<String, String>? = null
    ) {
        // The caller's RequestBody is sent unchanged, so its content type and encoding are
        // whatever the caller built.
        privateService.post(
            url,
            jsonString = requestBody,
            header ?: mapOf()
        )?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }




    /**
     * Body [POST] 请求参数
     *
     * @param url 请求地址
     * @param requestBody 请求参数
     * @param callback 请求回调
     */
    inline fun <reified T> post(
        url: String,
        requestBody: RequestBody,
        callback: INetCallback<T>?
    ) {
        // Same as the four-argument body overload but always with an empty header map. A
        // three-argument call with a RequestBody resolves here rather than to the overload with a
        // defaulted header.
        privateService.post(
            url,
            jsonString = requestBody,
            emptyMap()
        )?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

    /**
     * POST请求FORM表单格式
     *
     * @param url 请求地址
     * @param postParams 请求参数
     * @param callback 请求回调
     */
    inline fun <reified T> postForm(
        url: String,
        postParams: Map<String, String>?,
        callback: INetCallback<T>?
    ) {
        // Form overload without headers. Null postParams still becomes an empty map, and headers
        // is passed by name as an explicit empty map.
        privateService.postForm(
            url,
            postParams ?: mapOf(),
            headers = emptyMap()
        )?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

    /**
     * GET请求
     *
     * @param url 请求地址
     * @param baseParams 基础参数
     * @param callback 请求回调
     */
    inline fun <reified T> get(
        url: String,
        baseParams: Map<String, String?>?,
        callback: INetCallback<T>?
    ) {
        // Applies the same null-value filtering as the header-taking get, so {"k" to null}
        // produces no query parameters.
        privateService.get(
            url,
            baseParams.orEmpty().mapNotNull { (k, v) -> v?.let { k to it } }.toMap(),
            headers = emptyMap()
        )?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

    /**
     * [POST请求]
     *
     * @param url 请求地址
     * @param postParams 自定义参数
     * @param callback 请求回调
     */
    inline fun <reified T> post(
        url: String,
        postParams: Map<String, String>?,
        callback: INetCallback<T>?,
    ) {
        // Builds the JSON body exactly as the four-argument post does, including "{}" for null
        // postParams, but sends it with no headers.
        val jsonObject = JSONObject(postParams ?: mapOf<String, String>())
        val stringJson = jsonObject.toString()
        val requestBody: RequestBody = stringJson
            .toRequestBody("application/json".toMediaTypeOrNull())
        privateService.post(
            url,
            requestBody,
            headers = emptyMap()
        )?.let {
            // Each variant ends the same way: the raw result reaches ResponseParser.onNextParse
            // with T, the callback and the url.
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

}
