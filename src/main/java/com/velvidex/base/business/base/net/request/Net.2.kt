package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.NetService
import com.velvidex.base.library.net.base.RetrofitUtil
import com.velvidex.base.library.net.base.RxUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Shared entry point for HTTP calls. Every helper sends through privateService and hands the raw
 * result to ResponseParser.onNextParse. privateService has to stay public, because public inline
 * functions may only reference public members.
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
        // A null postParams becomes an empty map, so the body is "{}" rather than empty. Values
        // stay strings, so {"page" to "1"} is sent as {"page":"1"}, not as a number.
        val jsonObject = JSONObject(postParams ?: mapOf<String, String>())
        val jsonString = jsonObject.toString()
        val requestBody: RequestBody = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        // If the service returns null, no request is made and the callback is never invoked.
        privateService.post(url, body = requestBody, header ?: mapOf())?.let {
            // T is reified so the parser receives the real target type at the call site; without
            // inline it would be erased.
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
        privateService.postForm(url, postParams, header ?: mapOf())?.let {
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
        privateService.get(url, baseParams, header ?: mapOf())?.let {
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
        privateService.post(
            url,
            body = requestBody,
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
        // Same as the header overload, with no extra headers.
        privateService.post(
            url,
            body = requestBody,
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
        privateService.postForm(
            url,
            postParams,
            header = emptyMap()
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
        privateService.get(
            url,
            baseParams,
            header = emptyMap()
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
        // Same JSON encoding as the header overload; a null map still yields "{}".
        val jsonObject = JSONObject(postParams ?: mapOf<String, String>())
        val stringJson = jsonObject.toString()
        val requestBody: RequestBody = stringJson
            .toRequestBody("application/json".toMediaTypeOrNull())
        privateService.post(
            url,
            requestBody,
            header = emptyMap()
        )?.let {
            RxUtil.rx(it) { result -> ResponseParser.onNextParse<T>(result, callback, url) }
        }
    }

}
