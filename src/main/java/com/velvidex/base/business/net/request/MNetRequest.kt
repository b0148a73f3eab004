/*
 * Sends one GET or POST on Net.privateService from a Builder-filled Config and hands the raw
 * response string, the full URL and the callback to the configured suspend parser on the IO
 * dispatcher. Transport errors go instead to ResponseParser.onErrorParse with the same URL. A
 * response that arrives while no parser is set is dropped, and the callback is never told.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.parser.ResponseParser
import com.velvidex.base.business.base.net.request.Net
import com.velvidex.base.library.net.base.INetCallback
import com.velvidex.base.library.net.base.RxUtil.rx
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 单个请求：parentUrl + url，GET 或 POST，返回内容交给 config.responseParser 解析
 */
class MNetRequest<T> private constructor(val config: Config<T>?) {

    /**
     * Defaults to an empty URL, an empty parent URL, GET, no headers and no parser.
     */
    class Config<T> {
        var url: String = ""
        var parentUrl: String = ""
        var isPost: Boolean = false
        val headers = mutableMapOf<String, String>()
        /**
         * Receives the response body, the full request URL and the caller's callback, and owns
         * delivering the result.
         */
        var responseParser: (suspend (String, String, INetCallback<T>?) -> Unit)? = null
    }

    class Builder<T> {
        private val config = Config<T>()

        fun setUrl(url: String) = apply { config.url = url }

        fun isPost(isPost: Boolean) = apply { config.isPost = isPost }

        fun setParentUrl(parentUrl: String) = apply { config.parentUrl = parentUrl }

        fun addHeader(key: String, value: String) = apply { config.headers[key] = value }

        /** build 出的请求与 Builder 共用同一份 config */
        fun build(): MNetRequest<T> = MNetRequest(config)

        fun requestInAsync(callback: INetCallback<T>?) = build().requestInAsync(callback)
    }

    fun requestInAsync(callback: INetCallback<T>?) {
        val config = config ?: return
        val url = config.parentUrl + config.url
        val observable = if (config.isPost) {
            // A POST always carries an empty JSON object as its body. Only the headers vary.
            Net.privateService.post(url, "{}".toRequestBody("application/json".toMediaTypeOrNull()), config.headers)
        } else {
            // A GET sends no query parameters beyond any already written into the URL.
            Net.privateService.get(url, emptyMap(), config.headers)
        }
        observable.rx(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(value: String) {
                // With no parser set, the value goes nowhere and the callback is not called.
                val parser = config.responseParser ?: return
                CoroutineScope(Dispatchers.IO).launch { parser(value, url, callback) }
            }

            override fun onError(e: Throwable) {
                ResponseParser.onErrorParse(e, callback, url)
            }

            override fun onComplete() {}
        })
    }
}
