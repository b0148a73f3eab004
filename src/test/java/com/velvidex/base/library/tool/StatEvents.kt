package com.velvidex.base.library.tool

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.velvidex.base.library.tool.stat.MStat
import org.json.JSONObject

/** Starts the analytics SDK as after privacy, and reads the events it was handed. */
object StatEvents {
    fun start() {
        MStore.putBoolean("app_first_open", false)
        MStat.initSensorSdk()
    }

    fun of(name: String): List<JSONObject> = SensorsDataAPI.sharedInstance().trackedEvents
        .filter { it.getString("event") == name }.map { it.getJSONObject("properties") }

    fun last(name: String): JSONObject = of(name).last()
}
