/*
 * Builds analytics events from chained key-value params and tracks them through the Sensors
 * Analytics SDK. hit() first tries to make the SDK usable, put() fills a per-event JSONObject, and
 * send() stamps time and trace fields. If the SDK has no config options yet, send() parks the
 * event in a static queue, which init() drains after starting the SDK. sendFunction adds identity
 * fields before tracking and flushes right away unless upload is false. The SDK is started only
 * once the stored app_first_open flag is false.
 */
package com.velvidex.base.library.tool.stat

import android.app.Application
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MTime
import com.velvidex.base.library.tool.log.MLog
import data.AdConfig
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONException
import org.json.JSONObject

class MStat private constructor(private val eventName: String) {
    private val params = JSONObject()

    companion object {
        // Set to the wall-clock millis at each init and attached to events as extend8, so events
        // from one SDK start share a value. It is still 0 for events stamped before the first
        // init.
        var statTraceID = 0L
        fun hit(eventName: String): MStat {
            insureSdkAvailable()
            return MStat(eventName)
        }

        private fun init(app: Application, dataServerUrl: String) {
            MLog.d("神策初始化")
            val configOptions = SAConfigOptions(dataServerUrl)
            if (BaseApp.isDebug) {
                configOptions.enableLog(true)
            } else {
                configOptions.enableLog(false)
            }

            // 设置数据发送的间隔
            configOptions.setFlushInterval(10 * 1000)
            // 设置缓存阈值，缓存数目超过该阈值则会发送事件
            configOptions.setFlushBulkSize(50)
            SensorsDataAPI.startWithConfigOptions(app, configOptions)

            statTraceID = System.currentTimeMillis()

            //上传 缓存
            uploadBeforeInitStatData()

            // The log service (the second channel of the stats) starts with the SDK.
            MStatNew.initDoubleLog()
        }

        private fun uploadBeforeInitStatData() {
            var stat: MStat?
            do {
                // poll returns null once the queue is empty, which ends the loop. Queued events
                // are tracked with upload false, so they wait for the ten-second interval or the
                // 50-event bulk size instead of forcing a flush.
                stat = beforeInitStatDataList.poll()
                if (stat != null) {
                    stat.sendFunction(false)
                }
            } while (stat != null)
        }


        fun initSensorSdk() {
            if (!MStore.getBoolean("app_first_open", true)) {
                if (SensorsDataAPI.getConfigOptions() == null) {
                    init(BaseApp.instance, NetHost.hostStat())
                }
            }
        }

        // Unlike initSensorSdk, this also re-initialises when the shared instance is the SDK's
        // empty implementation, and it re-enables a disabled SDK. Any exception is only logged, so
        // hit() still returns an event.
        fun insureSdkAvailable() {
            try {
                if (!MStore.getBoolean("app_first_open", true)) {
                    if (SensorsDataAPI.getConfigOptions() == null || SensorsDataAPI.sharedInstance() is SensorsDataAPIEmptyImplementation) {
                        init(BaseApp.instance, NetHost.hostStat())
                    } else if (SensorsDataAPI.isSDKDisabled()) {
                        SensorsDataAPI.enableSDK()
                    }
                }
            } catch (e: Exception) {
                MLog.d("Exception：$e")
            }
        }

        // Holds events sent before the SDK has config options. It uses a concurrent queue, so
        // send() can add to it while init drains it.
        private val beforeInitStatDataList = ConcurrentLinkedQueue<MStat>()
    }

    /**
     * The value goes straight into JSONObject.put. A JSONException, such as the one org.json
     * raises for a NaN or infinite double, is logged, the key is dropped and chaining continues.
     */
    fun <T> put(key: String, value: T): MStat {
        try {
            params.put(key, value)
        } catch (e: JSONException) {
            MLog.e(MStat::class.simpleName.toString(), "exception:$e")
        }
        return this
    }

    /**
     * A JSONException ends the loop, so the entries after the failing one are not added.
     */
    fun put(valueMap: Map<String, String>): MStat {
        try {
            for ((key, value) in valueMap) {
                params.put(key, value)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return this
    }

    private fun sendFunction(upload: Boolean) {
        setDefaultParams()
        val sensorsData = SensorsDataAPI.sharedInstance() ?: return
        MLog.i("MStat", "埋点：$eventName ｜ $params")
        sensorsData.track(eventName, params)
        if (upload) {
            sensorsData.flush()
        }
    }

    /**
     * This runs at track time, so these keys overwrite any same-named ones the caller put, for
     * example product. itemTraceId is a fresh random UUID for each event.
     */
    private fun setDefaultParams() {

        params.put("userId", AppCache.User.userId)
        //渠道号
        params.put("channel", BaseApp.appInfo.channel())
        //产品线
        params.put("product", BaseApp.appInfo.product())
        params.put("oaid", BaseApp.appInfo.oaid())
        params.put("android_id", BaseApp.appInfo.androidId())
        params.put("itemTraceId", UUID.randomUUID().toString())
        params.put("sdk_version", AdConfig.sdkVersion)
    }

    private fun setImmediateParams() {
        params.put("timestampClient", MTime.getCurrentServerTimeMillis())
        params.put("extend7", MTime.getCurrentServerTimeFormated())
        params.put("extend8", statTraceID)
    }

    /**
     * setImmediateParams runs before the queue check, so a queued event keeps the time of this
     * call, not the time it is finally tracked.
     */
    fun send(upload: Boolean = true) {
        setImmediateParams()
        if (SensorsDataAPI.getConfigOptions() == null) {
            beforeInitStatDataList.offer(this)
            return
        }
        sendFunction(upload)
    }
}
