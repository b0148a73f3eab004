package com.velvidex.base.business.net.bean.group

/**
 * 各分组的 /app/common 配置，统一转换为 CommonConfig
 */
interface IConfig {
    fun convert2CommonConfig(): CommonConfig
}
