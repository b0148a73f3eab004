/*
 * Builds service base URLs by prefixing a fixed subdomain to a host suffix kept in MStore under
 * key_host_suffix, so a suffix set at runtime survives a restart. Each host function reads
 * currentHostSuffix when it is called, so a change applies to the next call. isOffline swaps the
 * user and bp-api hosts for fixed test hosts. getServerPrefix derives a path prefix from the group
 * checks and the product name.
 */
package com.velvidex.base.business.base.net.request

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.business.utlis.ShellConfigUtils
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog

/**
 * 接口域名
 */
object NetHost {

    /**
     * 接口后缀
     */
    var currentHostSuffix: String =
        MStore.getString("key_host_suffix", "primary-host.example")
        set(hostSuffix) {
            MLog.d("设置当前域名后缀：$hostSuffix")
            MStore.putString("key_host_suffix", hostSuffix)
            field = hostSuffix
        }
    val hostSuffixList = listOf("backup-host-one.example", "backup-host-two.example")

    fun needChangeHostSuffixRetry(): Boolean = true

    fun hostAsa(): String = "https://asa.${currentHostSuffix}"

    /**
     * Only this function and hostBpApi consult isOffline; every other host follows the suffix
     * whatever the switch says.
     */
    fun hostUser(): String = if (isOffline) HOST_USER_OFFLINE else "https://user.$currentHostSuffix"

    fun hostSai(): String = "http://sai.$currentHostSuffix"

    fun hostGroup5(): String = "https://group5.$currentHostSuffix"

    fun hostOppoPush(): String = "http://oppo-push.$currentHostSuffix"

    fun hostSAPI(): String = "https://sapi.$currentHostSuffix"

    fun hostStat(): String = "https://dcs.$currentHostSuffix/data/v1?project=mvp"

    fun hostBpApi(): String = if (isOffline) HOST_BP_API_OFFLINE else "https://bp-api.$currentHostSuffix"

    fun hostYsfChatH5(): String = "https://ysfchath5.$currentHostSuffix"

    /**
     * 集团5.0 的服务器组前缀 例如 shua-jyqjpyd
     */
    fun getServerPrefix(): String {
        // Group checks run in order and the first true one wins; for a G5 app whose product is
        // ddhj2 the result is /shua-ddhj, and when no group matches the empty string adds no
        // prefix.
        return if (GroupUtils.isG1()) {
            "/bubuduo-${BaseApp.appInfo.product()}"
        } else if (GroupUtils.isG5()) {
            if (BaseApp.appInfo.product() == "dfytl") {
                "/shua-hhytl"
            } else if (BaseApp.appInfo.product() == "hhytl") {
                "/shua-hhytl2"
            } else if (BaseApp.appInfo.product() == "ddhj2") {
                "/shua-ddhj"
            } else {
                //集团5.0 的服务器组前缀 例如 shua-jyqjpyd-prepublish01
                if (ShellConfigUtils.hasServerPrefix()) {
                    "/shua-${ShellConfigUtils.useServerPrefix()}"
                } else {
                    "/shua-${BaseApp.appInfo.product()}"
                }
            }
        } else if (GroupUtils.isG7()) {
            "/g7-${BaseApp.appInfo.product()}"
        } else if (GroupUtils.isG10()) {
            "/g10-${BaseApp.appInfo.product()}"
        } else {
            ""
        }
    }

    /**
     * The value is read once, on first access, so changing key_debug_net_switch later has no
     * effect until the process restarts. With nothing stored, the default is BaseApp.isDebug.
     */
    private val isOfflineDelegate = lazy {
        MStore.getBoolean("key_debug_net_switch", BaseApp.isDebug)
    }
    val isOffline: Boolean by isOfflineDelegate

    private var HOST_USER_OFFLINE = "http://test-user.test-host.example"
    private var HOST_BP_API_OFFLINE = "http://bp-api.test-host.example"
}
