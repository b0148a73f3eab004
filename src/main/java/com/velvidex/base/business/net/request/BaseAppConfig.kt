package com.velvidex.base.business.net.request

import com.velvidex.base.business.base.net.request.NetHost

/**
 * 接口地址配置
 */
object BaseAppConfig {
    object Net {
        /** G7 配置服务的根地址 */
        val BASE_URL_CMD: String
            get() = NetHost.hostSAPI() + "/"
    }
}
