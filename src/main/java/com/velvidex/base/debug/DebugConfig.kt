/*
 * Collects snapshots of diagnostic key/value data for the debug panel: app, build and user
 * details, ad ids from the cached group data, and device statistics. Builder.builder creates a
 * DebugConfig and fills all three maps. updateCommonInfo rebuilds them from current state, and the
 * getters turn each map into a list of CommonData pairs. The values are snapshots, so they stay
 * stale until updateCommonInfo runs again.
 */
package com.velvidex.base.debug

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.debug.page.base.CommonData
import com.velvidex.base.debug.util.DeviceUtil
import data.AdConfig

class DebugConfig(builder: Builder) {

    /**
     * All data lives in builder.params; this class only forwards to it.
     */
    private var builder: Builder = builder

    fun getAdInfoMap(): ArrayList<CommonData<String, String>> {
        return builder.params.getAdInfoMap()
    }

    fun getAppInfoMap(): ArrayList<CommonData<String, String>> {
        return builder.params.getAppInfoMap()
    }

    fun getDeviceInfoMap(): ArrayList<CommonData<String, String>> {
        return builder.params.getDeviceInfoMap()
    }

    /**
     * Each init method is independent, so the order here only decides which map is refreshed
     * first.
     */
    fun updateCommonInfo() {
        builder.params.initAppInfo()
        builder.params.initAdInfo()
        builder.params.initDeviceInfo()
    }

    class Builder {

        val params: ConfigParams = ConfigParams()

        /**
         * Creating the config before filling params is fine, because DebugConfig reads params
         * through the builder reference on every call.
         */
        fun builder(): DebugConfig {
            // setup default config
            val config = DebugConfig(this)
            this.params.initAppInfo()
            this.params.initAdInfo()
            this.params.initDeviceInfo()
            return config
        }
    }

    class ConfigParams {

        /**
         * LinkedHashMap keeps insertion order, so the panel lists entries in the order the init
         * methods put them.
         */
        private val mAppInfoMap: LinkedHashMap<String, String> = linkedMapOf()
        private val mAdInfoMap: LinkedHashMap<String, String> = linkedMapOf()
        private val mDeviceInfoMap: LinkedHashMap<String, String> = linkedMapOf()


        fun initAppInfo() {
            // Clearing first matters for conditional keys: if topActivity was set on a previous
            // refresh and the top activity is now null, the old entry would otherwise remain.
            if (mAppInfoMap.isNotEmpty()) {
                mAppInfoMap.clear()
            }
            mAppInfoMap["vcName"] = BaseApp.appInfo.appVersion()
            mAppInfoMap["vcCode"] = BaseApp.appInfo.appVersionCode().toString()

            mAppInfoMap["group"] = BaseApp.appInfo.group()
            mAppInfoMap["oaid"] = BaseApp.appInfo.oaid()
            mAppInfoMap["deviceId"] = BaseApp.appInfo.deviceId()
            mAppInfoMap["androidId"] = BaseApp.appInfo.androidId()

            // user
            val user = AppCache.User
            mAppInfoMap["accessKey"] = user.accesskey
            mAppInfoMap["userId"] = user.userId

            // safe
            val lock = AppCache.Lock

            mAppInfoMap["isLockOne"] = lock.lockOne.toString()
            mAppInfoMap["isLockTwo"] = lock.lockTwo.toString()



            mAppInfoMap["buildTypes"] = if (BaseApp.appInfo.isDebug()) "debug" else "release"
            mAppInfoMap["flavor"] = BaseApp.appInfo.flavor()
            mAppInfoMap["channel"] = BaseApp.appInfo.channel()
            mAppInfoMap["appId"] = BaseApp.appInfo.appId()
            mAppInfoMap["pkgId"] = BaseApp.appInfo.pkgId()

            val bugly = BaseApp.appInfo.buglyConf()
            // Joins the id and its edition with full-width parentheses, e.g. appId "abc" with
            // isPro true gives "abc（专业版）", otherwise "abc（免费版）".
            mAppInfoMap["buglyId"] =
                "${bugly.appId}（${if (bugly.isPro) "专业版" else "免费版"}）"

            mAppInfoMap["wxAppId"] = BaseApp.appInfo.wxAppId()
            mAppInfoMap["keFuId"] = BaseApp.appInfo.keFuId()

            BaseApp.topActivity?.also {
                // simpleName is null for anonymous classes, in which case an empty string is
                // stored.
                mAppInfoMap["topActivity"] = it::class.simpleName ?: ""
            }
            // This key exists only for market builds.
            if (FlavorUtils.isMarketApp()) {
                mAppInfoMap["marketUi"] = "res-market-${BaseApp.appInfo.marketChannelUi()}"
            }
            mAppInfoMap["adSdk"] = AdConfig.sdkName
            mAppInfoMap["containA"] = BaseApp.appInfo.containA().toString()

            // 其他信息

            mAppInfoMap["gameType"] = BaseApp.appInfo.gameType()

            mAppInfoMap["hostSuffix"] = NetHost.currentHostSuffix
            mAppInfoMap["company"] = BaseApp.appInfo.companyName()

        }

        fun initAdInfo() {
            // Cleared for the same reason as the app map, so a refresh holds only current values.
            if (mAdInfoMap.isNotEmpty()) {
                mAdInfoMap.clear()
            }
            AppCache.Group.also { group ->

                mAdInfoMap["tt_appid"] = group.data.adIds.ttAppId
                mAdInfoMap["gdt_appid"] = group.data.adIds.gdtAppId
                mAdInfoMap["ks_appid"] = group.data.adIds.ksAppId

                mAdInfoMap["pos_splash"] = group.data.adIds.splash.toString()
                mAdInfoMap["pos_reward"] = group.data.adIds.rewardVideo.toString()
                mAdInfoMap["pos_insert"] = group.data.adIds.insert.toString()
                mAdInfoMap["pos_static"] = group.data.adIds.staticImage.toString()
                mAdInfoMap["pos_fixed"] = group.data.adIds.fixedImage.toString()
                mAdInfoMap["pos_banner"] = group.data.adIds.banner.toString()
                mAdInfoMap["pos_full"] = group.data.adIds.fullVideo.toString()
            }
        }

        fun initDeviceInfo() {
            // Cleared for the same reason as the app map, so a refresh holds only current values.
            if (mDeviceInfoMap.isNotEmpty()) {
                mDeviceInfoMap.clear()
            }
            DeviceUtil.also {
                mDeviceInfoMap["name"] = it.getManufacturer()
                mDeviceInfoMap["brand"] = it.getBrandModel()
                mDeviceInfoMap["screen"] = it.getScreenSize()
                mDeviceInfoMap["os"] = it.getOS()
                mDeviceInfoMap["cpu"] = it.getCpuArch()
                mDeviceInfoMap["storage"] = it.getStorageInfo()
                mDeviceInfoMap["jvm"] = it.getJVMMemoryInfo()
                mDeviceInfoMap["sys"] = it.getSysMemoryInfo()
                mDeviceInfoMap["proxy"] = it.isWifiProxy()
                mDeviceInfoMap["ua"] = it.getWebViewInfo()
            }
        }

        /**
         * Builds a new list on each call, so callers cannot change the backing map through it; an
         * empty map gives an empty list.
         */
        fun getAdInfoMap(): ArrayList<CommonData<String, String>> {
            val list = arrayListOf<CommonData<String, String>>()
            for (map in mAdInfoMap) {
                list.add(CommonData(map.key, map.value))
            }
            return list

        }

        /**
         * Same conversion as getAdInfoMap, keeping the map's insertion order.
         */
        fun getAppInfoMap(): ArrayList<CommonData<String, String>> {
            val list = arrayListOf<CommonData<String, String>>()
            for (map in mAppInfoMap) {
                list.add(CommonData(map.key, map.value))
            }
            return list
        }

        /**
         * Same conversion as getAdInfoMap, keeping the map's insertion order.
         */
        fun getDeviceInfoMap(): ArrayList<CommonData<String, String>> {
            val list = arrayListOf<CommonData<String, String>>()
            for (map in mDeviceInfoMap) {
                list.add(CommonData(map.key, map.value))
            }
            return list
        }
    }
}
