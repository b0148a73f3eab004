/*
 * Creates Retrofit service proxies backed by the shared OkHttpClient, with RxJava2 call adapters
 * and a scalars converter so that bodies arrive as plain strings. The Retrofit instance is built
 * on the first getService call and reused after that.
 */
package com.velvidex.base.library.net.base

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitUtil {
    private constructor()

    companion object {
        val mInstance: RetrofitUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitUtil() }
    }

    private var retrofit: Retrofit? = null

    /**
     * Resolved when this singleton is constructed, which also creates the OkHttpUtil singleton and
     * its client.
     */
    private val okHttpClient: OkHttpClient =
        OkHttpUtil.mInstance.initHttpClient()

    private fun initRetrofit(): Retrofit {
        if (retrofit == null) {
            // Retrofit requires a base URL, but calls that pass an absolute @Url do not use it.
            retrofit = Retrofit.Builder()
                .baseUrl("https://default-url/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okHttpClient)
                .build()
        }
        return retrofit!!
    }

    /**
     * Each call creates a new proxy from the cached Retrofit instance.
     */
    fun <T> getService(service: Class<T>): T {
        return initRetrofit().create(service)
    }
}
