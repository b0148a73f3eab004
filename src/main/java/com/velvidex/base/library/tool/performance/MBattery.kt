/*
 * Keeps the latest battery percentage, temperature and charging flag in shared fields that a
 * broadcast receiver updates on each ACTION_BATTERY_CHANGED. Until registerReceiver is called the
 * fields hold their zero or false defaults. That broadcast is sticky, so the receiver normally
 * gets the current state soon after registering.
 */
package com.velvidex.base.library.tool.performance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * 描述：电池相关
 */
object MBattery {

    var batteryLevel: Float = 0F // 电池电量百分比
    var batteryTemperature = 0F
    var batteryIsCharging = false
    private var batteryReceiver: MBatteryReceiver? = null // 电池信息接收器

    /**
     * 注册电池信息接收器
     */
    fun registerReceiver(context: Context) {
        // One receiver instance is created and reused for any later registration.
        if (batteryReceiver == null) {
            batteryReceiver = MBatteryReceiver()
        }
        val batteryStatusFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(batteryReceiver, batteryStatusFilter)
    }

    class MBatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // 获取电池电量百分比
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                if (level >= 0 && scale >= 0) {
                    // Level 45 with scale 50 gives 90.0; if either extra is missing the previous
                    // value stays.
                    batteryLevel = level.toFloat() / scale.toFloat() * 100
                }
                // 获取电池温度
                val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
                // The extra is in tenths of a degree Celsius, so 315 becomes 31.5; a missing extra
                // yields -0.1.
                batteryTemperature = temperature / 10f
                // 获取充电状态
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery counts as charging, as well as one actively charging.
                batteryIsCharging =
                    status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            }
        }
    }

}
