/*
 * Retries a failing request a fixed number of times with a sleep between tries. When NetHost
 * allows it, the interceptor then repeats that cycle against each host suffix in turn, switching
 * the shared current suffix as it goes. A success or a 401 ends retrying at once; anything else
 * ends in an IOException. With the client's values of 3 and 2000 ms, one host can take three
 * attempts and 4 s of sleep before the next suffix is tried.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.log.MLog
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.SocketException

/**
 * 重试拦截器
 * @param maxRetries 最大重试次数
 * @param retryInterval 重试间隔时间
 *
 */
class RetryInterceptor(private val maxRetries: Int, private val retryInterval: Long) :
    Interceptor {

    private val logTag = "RetryInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // With no network, no attempt is made: a toast is shown and an IOException is thrown.
        if (!MTool.isNetworkAvailable()) {
            val e = IOException("网络不可用")
            MToast.show("当前网络不可用，请检查您的网络状态")
            throw e
        }

        var response: Response?
        var request: Request = chain.request()
        // Tracks the suffix currently in the URL, so that each swap replaces the right text.
        var usedHostSuffix = NetHost.currentHostSuffix

        // 第一次请求
        response = doRequest(chain, request)

        // doRequest returns only a success, a 401 or null, so null means every try failed or
        // threw.
        if (response != null && response.isSuccessful) {
            return response
        }
        if (response != null && response.code == 401) {
            // 未登录
            return response
        }

        // 第一次请求失败

        // 检查是否需要更换域名重试
        val needChangeHostSuffix = NetHost.needChangeHostSuffixRetry()
        // When no host change is allowed, the failure goes straight to the final exception.
        if (needChangeHostSuffix) {
            val hostSuffixList = NetHost.hostSuffixList
            for (hostSuffix in hostSuffixList) {
                // Logged before the update, so the message shows the old and the new suffix.
                MLog.d(logTag, "更换域名重新请求：${NetHost.currentHostSuffix} --> $hostSuffix")
                // 这里只更换域名，不改变路径参数等等
                val newUrl = request.url.toString()
                    .replace(usedHostSuffix, hostSuffix, false)
                // Updating both the local and the shared suffix keeps the next swap correct and
                // moves later requests onto this host.
                usedHostSuffix = hostSuffix
                NetHost.currentHostSuffix = hostSuffix
                // 这里需要强制走网络
                val cacheControl = CacheControl.FORCE_NETWORK
                // Built from the chain's request, so headers added by outer interceptors are kept.
                // FORCE_NETWORK stops a cached answer from standing in for the new host.
                request = chain
                    .request()
                    .newBuilder()
                    .url(newUrl)
                    .cacheControl(cacheControl)
                    .build()
                // Each suffix gets a full doRequest cycle of maxRetries tries with sleeps.
                val newResponse = doRequest(chain, request)
                if (newResponse != null && newResponse.isSuccessful) {
                    return newResponse
                }
            }
        }

        // Reached when every try on every host fails; the last suffix tried stays current in
        // NetHost.
        throw IOException("请求失败，已达到最大重试次数")
    }

    /**
     * Tries the request up to maxRetries times and returns the first success or 401, or null if
     * neither occurs. With maxRetries 3, tries run at i = 0, 1 and 2, with sleeps after the first
     * two only.
     */
    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        var response: Response? = null
        // 0..<maxRetries yields 0 to maxRetries - 1, so a maxRetries of 0 makes no attempt and
        // returns null.
        for (i in 0..<maxRetries) {
            try {
                MLog.d(logTag, "第 ${i + 1} 次请求：${request.url}")
                response = chain.proceed(request)
                if (response.isSuccessful) {
                    return response
                }
                if (response.code == 401) {
                    // 未登录
                    return response
                }
                // 关闭失败的响应，才能再次发起请求
                response.close()
            } catch (e: SocketException) {
                // A cancelled call rethrows instead of being retried.
                if (chain.call().isCanceled()) throw e
                // 提示网络错误
                if (i == maxRetries - 1) {
                    // The toast appears only once, on the final failed try.
                    MToast.show("网络连接异常")
                }
                MLog.e(logTag, "请求失败：$e")
            } catch (e: Exception) {
                // Non-IO exceptions and cancellations propagate at once; other IOExceptions, such
                // as SocketTimeoutException, are logged and retried.
                if (chain.call().isCanceled() || e !is IOException) throw e
                MLog.e(logTag, "请求失败：$e")
            }

            // 最后一次请求后不再等待
            if (i < maxRetries - 1) {
                // Thread.sleep blocks the calling OkHttp thread for retryInterval milliseconds.
                Thread.sleep(retryInterval)
            }
        }
        return null
    }
}
