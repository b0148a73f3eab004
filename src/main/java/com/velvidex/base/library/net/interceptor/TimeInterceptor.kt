/*
 * Checks each response's status code with NetCode. Failures are logged and reported, and
 * successful /sf/mts responses that carry X-Server-Timestamp set the server clock. The response
 * itself is always returned unchanged.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.library.net.base.NetCode
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 服务器时间校准拦截器
 */
class TimeInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // isNetOk is applied to the HTTP status, so among real HTTP statuses only 200 takes the
        // success branch.
        if (!NetCode.isNetOk(response.code)) {
            MLog.e("网络请求失败 code=" + response.code)
            MStatNew.hitHttpParseError(request.url.toString(), "code=" + response.code)
        } else {
            // 统一时间源，只用 /sf/mts 接口的时间
            val serverTimestamp = response.header("X-Server-Timestamp")
            // Checks the URL of the request that produced the response, which inner interceptors
            // may have changed. Other endpoints' timestamps are ignored.
            if (serverTimestamp != null && response.request.url.toString().contains("/sf/mts")) {
                // toLong throws NumberFormatException on a non-numeric header value, and that
                // exception leaves the interceptor.
                MTime.synchronizedServerTime(serverTimestamp.toLong())
            }
        }
        return response
    }
}
