/*
 * Holds one lazily built OkHttpClient for the network layer, with fixed timeouts, an 8 MiB disk
 * cache in the app cache directory and a fixed chain of interceptors. The singleton is created on
 * first access to mInstance, and BaseApp.instance must already be available then, because the
 * cache directory is resolved at construction. initHttpClient builds the client once and returns
 * that same instance afterwards. Application interceptors run in the order they are added.
 * ReplayProofInterceptor is outermost, so it wraps all retries, and each retry passes again
 * through the header, logging, time and local-server interceptors.
 */
package com.velvidex.base.library.net.base

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.net.interceptor.HeadInterceptor
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor
import com.velvidex.base.library.net.interceptor.PLogInterceptor
import com.velvidex.base.library.net.interceptor.ReplayProofInterceptor
import com.velvidex.base.library.net.interceptor.RetryInterceptor
import com.velvidex.base.library.net.interceptor.TimeInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.util.concurrent.TimeUnit

class OkHttpUtil {
    private constructor()

    companion object {
        // Synchronized lazy initialisation, so callers that arrive first at the same moment still
        // share one instance.
        val mInstance: OkHttpUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpUtil() }
    }

    private var okHttpClient: OkHttpClient? = null
    private val okHttpLog by lazy {
        PLogInterceptor()
    }

    /**
     * Timeouts are in seconds: 10 s to connect, 10 s to write and 30 s to read.
     */
    private val connectionTime = 10L
    private val writeTime = 10L
    private val readTime = 30L
    private val cacheFile = File(BaseApp.instance.cacheDir, "okhttp3-cache-file")
    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes of disk cache.
     */
    private val maxSize = 8 * 1024 * 1024L
    private var cache: Cache

    init {
        if (!cacheFile.exists()) {
            cacheFile.mkdir()
        }
        // The directory is created before the Cache that is bound to it.
        cache = Cache(cacheFile, maxSize)
    }

    fun initHttpClient(): OkHttpClient {
        if (okHttpClient == null) {
            val builder = OkHttpClient.Builder()
            okHttpClient =
                builder.connectTimeout(connectionTime, TimeUnit.SECONDS)
                    .readTimeout(readTime, TimeUnit.SECONDS)
                    .writeTimeout(writeTime, TimeUnit.SECONDS)
                    // 请求重放校验拦截器 (ckafsf / cldhc)
                    .addInterceptor(ReplayProofInterceptor())
                    // 重试拦截器，最多请求 3 次，每次间隔 2 秒
                    .addInterceptor(RetryInterceptor(3, 2 * 1000))
                    // 头部拦截器
                    .addInterceptor(HeadInterceptor())
                    .addInterceptor(HttpLoggingInterceptor(okHttpLog).setLevel(HttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(TimeInterceptor())
                    // 调试设置指向本机服务时，把请求改发到本机
                    .addInterceptor(LocalServerInterceptor())
                    .cache(cache)
                    .build()
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return okHttpClient!!
    }
}
