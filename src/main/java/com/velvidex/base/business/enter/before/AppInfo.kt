/*
 * Describes an app by package and name, with a default version and a mutable installed flag.
 */
package com.velvidex.base.business.enter.before

import androidx.annotation.Keep

@Keep
data class AppInfo(
    val packageName: String,  // 包名
    val appName: String,   // 应用名称
    val version: String = "1.0.9",
    var installed: Boolean = false,  // 是否已经安装，默认设为false
)
