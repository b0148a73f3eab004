/*
 * An OkHttp interceptor that reads the stored address afresh on every request, so changing the
 * setting takes effect without rebuilding the client.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.library.tool.MStore
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 调试设置 [KEY_LOCAL_SERVER] 为本机地址（如 http://127.0.0.1:8080）时，把请求改发到该地址，
 * 路径与参数不变，原域名放在 [HEADER_ORIGINAL_HOST] 请求头中；未设置或不是本机地址时不生效。
 */
class LocalServerInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val local = MStore.getString(KEY_LOCAL_SERVER).toHttpUrlOrNull()
        if (local == null || (local.host != "127.0.0.1" && local.host != "localhost")) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder().scheme(local.scheme).host(local.host).port(local.port).build()
        return chain.proceed(
            request.newBuilder().url(url).header(HEADER_ORIGINAL_HOST, request.url.host).build()
        )
    }

    companion object {
        const val KEY_LOCAL_SERVER = "key_debug_local_server"
        const val HEADER_ORIGINAL_HOST = "X-Original-Host"
    }
}
