/*
 * Exercises device helpers: OAID lookup, the emulator check, battery reading, the clipboard,
 * vibration, the WebView user agent, the WeChat check, permission requests and crash reporting.
 * Most tests start the analytics SDK through StatEvents and compare event counts before and after
 * a call, because the SDK's tracked list keeps events from earlier steps. Loops that idle the main
 * looper against a deadline wait for results that are posted back to it.
 */
package com.velvidex.base.library.tool

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.BatteryManager
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.callback.MCallBackProcess
import com.velvidex.base.library.tool.performance.MBattery
import com.velvidex.base.library.tool.permissions.MPermissionUtils
import deploy.OaidHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceToolTest {

    /**
     * With the stored OAID removed and the helper's manager null, no OAID can be obtained. Init
     * must still complete exactly once, report one more GetOaidFailed event and leave the OAID
     * empty.
     */
    @Test
    fun oaidFailureIsRetriedThenReportedAndInitCompletes() {
        StatEvents.start()
        MStore.remove("store_key_oaid")
        OaidHelper.manager = null
        val failures = StatEvents.of("GetOaidFailed").size
        var completed = 0
        MDevice.init(object : MCallBackProcess {
            override fun onProcessComplete() {
                completed++
            }
        })
        val end = System.currentTimeMillis() + 5000
        // Idles the main looper until the callback runs or 5 s pass; the count check then catches
        // both a timeout and a second call.
        while (completed == 0 && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper()
        assertEquals(1, completed)
        assertEquals(failures + 1, StatEvents.of("GetOaidFailed").size)
        assertEquals("", MDevice.getOaid())
    }

    @Test
    fun emulatorAndBatteryAreRead() {
        StatEvents.start()
        val reports = StatEvents.of("EmulatorCheck").size
        // An emulator-style fingerprint must make the check true and send one EmulatorCheck event.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu:15")
        MEmulator.check(BaseApp.instance)
        assertTrue(MEmulator.isEmulator())
        assertEquals(reports + 1, StatEvents.of("EmulatorCheck").size)

        // Level 50 on a scale of 200 reads as 25 percent. The temperature extra is in tenths of a
        // degree, so 315 is 31.5, and the charging status sets the flag.
        BaseApp.instance.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        // The sticky broadcast reaches the registered receiver only when the main looper runs.
        ShadowLooper.idleMainLooper()
        assertEquals(25f, MBattery.batteryLevel)
        assertEquals(31.5f, MBattery.batteryTemperature)
        assertTrue(MBattery.batteryIsCharging)
    }

    @Test
    fun toolsCopyVibrateAndCheckWechat() {
        StatEvents.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MTool.copy("qq 123")
        val clipboard = BaseApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("qq 123", clipboard.primaryClip!!.getItemAt(0).text)
        var vibrated: Boolean? = null
        // The callback must have answered true by the time vibratePhone returns, because it is
        // checked right after with no looper run.
        MTool.vibratePhone(activity, longArrayOf(0, 200), intArrayOf(0, 255)) { vibrated = it }
        assertEquals(true, vibrated)
        assertFalse(MWebView.ua().isNullOrBlank())

        // Without the com.tencent.mm package the check is false, and after installing it the check
        // is true. Each call logs a WechatInstallCheck event whose extend1 is compared as the app
        // writes it.
        assertFalse(WechatInstallCheck.check(activity))
        assertEquals("false 5", StatEvents.last("WechatInstallCheck").getString("extend1"))
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertTrue(WechatInstallCheck.check(activity))
        assertEquals("true 3", StatEvents.last("WechatInstallCheck").getString("extend1"))
    }

    @Test
    fun deniedPermissionIsReported() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val answers = mutableListOf<String>()
        // Robolectric does not grant the permission, so the request stays unanswered until the
        // activity comes back.
        MPermissionUtils.get(controller.get(), Manifest.permission.POST_NOTIFICATIONS, object : MPermissionUtils.Callback {
            override fun onGranted() {
                answers.add("granted")
            }

            override fun onDenied() {
                answers.add("denied")
            }
        })
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(controller.get()).lastRequestedPermission.requestedPermissions[0])
        // Pausing and resuming stands in for the system dialog closing; the callback must get
        // exactly one denied.
        controller.pause().resume()
        assertEquals(listOf("denied"), answers)
    }

    @Test
    fun crashReachesStat() {
        StatEvents.start()
        // After init, a caught exception posted to BaseApp.bugly ends up as an apm event. Its
        // extend5 JSON text names the crash type and holds the message.
        BuglyUtils.init()
        BaseApp.bugly.postCatchedException(IllegalStateException("boom"))
        val info = StatEvents.last("apm").getString("extend5")
        assertTrue(info, info.contains("\"crashType\":\"caught_exception\"") && info.contains("boom"))
        BuglyUtils.close()
    }
}
