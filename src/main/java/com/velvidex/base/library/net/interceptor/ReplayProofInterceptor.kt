/*
 * Adds a ckafsf header to requests whose path is selected by needReplayProof. On successful
 * responses it checks the cldhc header against values built from the same inputs, and replaces a
 * missing or mismatched one with a locally built 403. As the outermost application interceptor, it
 * builds one ckafsf per call, however many retries follow. The check applies to whatever response
 * the retry interceptor finally returns. An exception thrown below it passes through unchanged.
 */
package com.velvidex.base.library.net.interceptor

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.net.request.ReplayProofUtil
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

/**
 * 请求重放校验拦截器。
 *
 * 职责：
 *  1. 命中 [needReplayProof] 的请求注入 ckafsf 请求头；
 *  2. 校验 cldhc 响应头，不匹配则上报并返回 403；
 *  3. 响应头缺失 cldhc 视为不匹配。
 *
 * 仅拦截目标接口，其他接口走透传，命中规则在函数 [needReplayProof] 中集中维护。
 */
class ReplayProofInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // encodedPath excludes the host and query, so only the path decides whether a request is
        // checked.
        val path = request.url.encodedPath

        // 1. 不需要重放校验的接口，直接放行
        if (!needReplayProof(path)) {
            return chain.proceed(request)
        }

        // 2. 读取初始化入参
        val oaid = BaseApp.appInfo.oaid()
        // product, channel and appVersion are read once and reused in verification, so both steps
        // see the same values.
        val product = BaseApp.appInfo.product()
        val channel = BaseApp.appInfo.channel()
        val appVersion = BaseApp.appInfo.appVersion()

        // 3. 构造 ckafsf 请求头
        val nonce = ReplayProofUtil.randomNonce16()
        // A nonce is generated for each intercepted call and fed into ckafsf along with the app
        // info.
        val ckafsf = ReplayProofUtil.buildCkafsf(
            oaid = oaid,
            product = product,
            channel = channel,
            appVersion = appVersion,
            nonce = nonce
        )
        MLog.d(TAG, "req=$ckafsf")
        // 4. 带上 ckafsf 发起真实请求
        val newRequest = request.newBuilder()
            .addHeader("ckafsf", ckafsf)
            .build()

        val response = chain.proceed(newRequest)

        // 5. 响应非 2xx（错误响应），跳过校验直接返回
        if (!response.isSuccessful) {
            // Only 2xx responses are verified; a 4xx or 5xx from the server reaches callers as it
            // is.
            return response
        }

        // 6. 校验响应头 cldhc（缺失视为不匹配）
        val cldhc = response.header("cldhc")
        if (cldhc.isNullOrBlank()) {
            MLog.e(TAG, "resp empty, path=$path")
            MStatNew.hitReplayProof("缺少cldhc")
            // The server response is closed before it is replaced, which releases its body and
            // connection.
            response.close()
            // The substitute 403 is created here, above the inner interceptors, so the retry, time
            // and logging interceptors never see it.
            return buildErrorResponse(request)
        }
        MLog.d(TAG, "resp=$cldhc")

        // The ckafsf value goes in as ckafsfMd5. oaid and the nonce are not passed separately;
        // only product, channel and appVersion are.
        val ok = ReplayProofUtil.verifyCldhc(
            ckafsfMd5 = ckafsf,
            product = product,
            channel = channel,
            appVersion = appVersion,
            encryptCldhc = cldhc
        )

        if (!ok) {
            MLog.e(TAG, "mismatch, path=$path")
            // 上报校验失败原因
            MStatNew.hitReplayProof("cldhc不匹配")
            response.close()
            return buildErrorResponse(request)
        }
        MLog.d(TAG, "ok path=$path")
        // A verified response is returned untouched, with its body still unread.
        return response
    }

    /** 构造 403 响应。 */
    private fun buildErrorResponse(request: Request): Response =
        Response.Builder()
            .code(403)
            .message("Request Rejected")
            .protocol(Protocol.HTTP_1_1)
            .request(request)
            .body("".toResponseBody(null))
            .build()

    companion object {
        private const val TAG = "NetSec"
    }
}
