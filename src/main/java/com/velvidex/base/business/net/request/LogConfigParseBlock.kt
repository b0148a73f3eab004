package com.velvidex.base.business.net.request

import com.velvidex.base.business.net.bean.group.DoubleLogConfig
import com.velvidex.base.library.net.base.INetCallback
import kotlinx.coroutines.CoroutineScope

/**
 * 日志配置的解析协程体，交给 LogConfigResponseParser 解析并回调
 */
internal fun LogConfigParseBlock(
    data: String,
    url: String,
    callback: INetCallback<DoubleLogConfig>?
): suspend CoroutineScope.() -> Unit = {
    LogConfigResponseParser(data, url, callback).parse()
}
