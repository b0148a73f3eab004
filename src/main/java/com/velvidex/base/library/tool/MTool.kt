/*
 * Wraps device services used across the app: vibration, the clipboard, connectivity and
 * notification settings. Both vibration methods get the default vibrator the same way for each API
 * level. They report success or failure through the optional callback instead of throwing. The
 * clipboard, network and notification helpers use the application context from BaseApp.instance,
 * so they need no Activity but do need that instance to be set. No state is kept between calls.
 */
package com.velvidex.base.library.tool

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import androidx.core.app.NotificationManagerCompat

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.log.MLog

import date.NetworkUtils

object MTool {
    /**
     * 让手机震动一段时间
     * @param activity 当前上下文
     * @param timings 震动持续时长，单位毫秒
     * @param amplitudes 震动强度，与 timings 一一对应
     */
    fun vibratePhone(activity: Activity, timings: LongArray, amplitudes: IntArray, result: MCallBackResult<Boolean>? = null) {
        // On API 31 (S) and later the vibrator is the default one from VibratorManager; earlier
        // versions ask for the vibrator service directly.
        val vibrator: Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // A device with no vibrator reports false at once, and no pattern is started.
        if (!vibrator!!.hasVibrator()) {
            // 不支持震动，直接返回
            result?.onResult(false)
            return
        }
        try {
            // Each timing needs a matching amplitude. For example, timings [0, 200] with
            // amplitudes [0, 255] wait 0 ms and then vibrate for 200 ms at full strength. Arrays
            // of unequal length report false without vibrating.
            if (timings.size != amplitudes.size) {
                result?.onResult(false)
                return
            }
            // A repeat index of -1 plays the waveform once instead of looping it.
            val vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, -1)
            // Stops any pattern still playing, so the new one does not overlap it.
            vibrator.cancel()
            vibrator.vibrate(vibrationEffect)
            result?.onResult(true)
        } catch (e: Exception) {
            // Any failure while building or playing the waveform is logged and turned into a false
            // result.
            MLog.e("震动失败 Exception：$e")
            result?.onResult(false)
        }
    }

    /**
     * 取消震动
     * @param activity 当前上下文
     */
    fun cancelVibrate(activity: Activity, result: MCallBackResult<Boolean>? = null) {
        val vibrator: Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibrator = vibratorManager.defaultVibrator
        } else {
            vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (!vibrator!!.hasVibrator()) {
            // 不支持震动，直接返回
            result?.onResult(false)
            return
        }
        try {
            // True means the cancel call returned, not that a vibration was actually playing.
            vibrator.cancel()
            result?.onResult(true)
        } catch (e: Exception) {
            MLog.e("取消震动失败 Exception：$e")
            result?.onResult(false)
        }
    }

    /**
     * 剪切板复制
     */
    fun copy(s: String) {
        val clipManager: ClipboardManager = BaseApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is only the clip's label. The copied content is s, and it replaces the current
        // clip.
        val clipData = ClipData.newPlainText("text", s)
        clipManager.setPrimaryClip(clipData)
    }

    /**
     * 是否有网络
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // Only Wi-Fi, cellular or Ethernet transports count. This checks the kind of link, not
        // whether the internet can be reached. Missing capabilities give false.
        return capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: false
    }

    /**
     * 是否使用vpn
     */
    fun useVpn(): Boolean = NetworkUtils.isVpnConnected(BaseApp.instance)

    /**
     * 是否打开通知权限
     */
    fun isNotificationEnabled(): Boolean = NotificationManagerCompat.from(BaseApp.instance).areNotificationsEnabled()
}
