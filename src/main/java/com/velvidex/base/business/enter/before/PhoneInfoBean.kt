/*
 * Pairs a map of installed apps with a message string.
 */
package com.velvidex.base.business.enter.before

import androidx.annotation.Keep

@Keep
data class PhoneInfoBean(
    val installedApps: Map<String, String>,  // 已安装应用
    val msg: String,
)
