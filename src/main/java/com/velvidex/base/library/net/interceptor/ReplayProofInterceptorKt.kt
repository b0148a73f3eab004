/*
 * Selects requests for replay checking by substring, so a path such as /v2/sf/mts/list also
 * matches.
 */
@file:JvmName("ReplayProofInterceptorKt")

package com.velvidex.base.library.net.interceptor

/**
 * 判断请求路径是否需要重放校验。
 */
fun needReplayProof(path: String): Boolean = when {
    path.contains("/sf/mts") || path.contains("/sf/kalf") -> true
    path.contains("/ntv/tfsi") -> true
    path.contains("/xjt/stftk") -> true
    else -> false
}
