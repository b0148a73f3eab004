/*
 * Exposes the app-wide debug flag to request code, read afresh on each access.
 */
package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.BaseApp

/**
 * MNetRequest 的环境配置
 */
object MNetConfig {
    val isDebug: Boolean
        get() = BaseApp.isDebug
}
