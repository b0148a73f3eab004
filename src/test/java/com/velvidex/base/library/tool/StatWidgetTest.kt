/*
 * Covers analytics events and one text widget: events sent before privacy consent, ad load counts
 * sent to a local backend, the performance report, and FontTextView's stroke drawing. Events are
 * read back through StatEvents, which filters the SDK's tracked list by name. The network test
 * points the app at AppBackendServer through the store and waits on the server's per-path
 * counters.
 */
package com.velvidex.base.library.tool

import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import backend.AppBackendServer
import com.meltezo.base.sdk.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.ShellTests
import com.velvidex.base.library.net.interceptor.LocalServerInterceptor
import com.velvidex.base.library.tool.performance.MAppPerformance
import com.velvidex.base.library.tool.stat.MStatNew
import com.velvidex.base.library.tool.stat.MStatOld
import com.velvidex.base.library.widget.FontTextView
import database.SlsProducer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StatWidgetTest {

    @Test
    fun eventsBeforePrivacyWaitForTheSdkAndCarryDefaults() {
        // Clearing SensorsDataAPI's static instance by reflection, with app_first_open true, puts
        // the SDK back to its state before consent. So the click is not tracked yet, and no config
        // options exist.
        SensorsDataAPI::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MStore.putBoolean("app_first_open", true)
        MStatNew.hitClick("agree")
        assertNull(SensorsDataAPI.getConfigOptions())

        // Once the SDK starts, the queued click appears with its argument, the channel, and the
        // client timestamp and trace id.
        StatEvents.start()
        val props = StatEvents.last("ClickEvent")
        assertEquals("agree", props.getString("extend1"))
        assertEquals(BaseApp.appInfo.channel(), props.getString("channel"))
        assertTrue(props.has("timestampClient") && props.has("itemTraceId"))

        // The step name is wrapped inside the event text, and AppUse carries the duration passed
        // in.
        MStatNew.hitEnterStep("StepLogin", false, MTime.getElapsedRealtime())
        assertEquals("步骤[StepLogin]结束", StatEvents.last("EnterStep").getString("extend1"))
        MStatOld.appUseTime(60000)
        assertEquals(60000, StatEvents.last("AppUse").getInt("minus"))
    }

    @Test
    fun adLoadCountsReachTheServerAndLogConfigStartsTheLogService() {
        val server = AppBackendServer().start()
        try {
            StatEvents.start()
            MStore.putString(LocalServerInterceptor.KEY_LOCAL_SERVER, server.baseUrl)
            // Calls left over from earlier tests would be counted on this server, so they must
            // finish before the baseline is read.
            ShellTests.appCallsDone()
            // A path that was never hit has no counter yet, hence the 0 default.
            val sent = server.reports["/ad/load/stat"]?.get() ?: 0
            MStatNew.hitAdLoadStatistics(5, 1, null, "pos1", "reward")
            assertEquals("pos1", StatEvents.last("AdLoadStatistics").getString("pos_id"))
            MStatNew.initDoubleLog()
            val end = System.currentTimeMillis() + 10000
            // Waits up to 10 s until the server has counted a new report and the log producer has
            // started; both happen off the test thread.
            while (((server.reports["/ad/load/stat"]?.get() ?: 0) == sent || !SlsProducer.getInstance().initialized) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            // Exactly one more report is expected, from the single hitAdLoadStatistics call.
            assertEquals(sent + 1, server.reports["/ad/load/stat"]?.get())
            assertTrue(SlsProducer.getInstance().initialized)
        } finally {
            // Removing the key and stopping the server keep later tests off this server.
            MStore.remove(LocalServerInterceptor.KEY_LOCAL_SERVER)
            server.stop()
        }
    }

    @Test
    fun performanceReportCarriesMemoryAndBattery() {
        StatEvents.start()
        // Robolectric has no per-process memory info: list no running process of the app.
        shadowOf(BaseApp.instance.getSystemService(ActivityManager::class.java)).setProcesses(listOf())
        val reports = StatEvents.of("AppPerformance").size
        MAppPerformance.reportImmediately()
        val end = System.currentTimeMillis() + 5000
        // The loop only sleeps and never idles the main looper, so the report must arrive from
        // another thread within 5 s.
        while (StatEvents.of("AppPerformance").size == reports && System.currentTimeMillis() < end) Thread.sleep(20)
        // extend1 holds the report as JSON text.
        val report = JSONObject(StatEvents.last("AppPerformance").getString("extend1"))
        assertTrue(report.has("javaHeap") && report.has("batteryLevel"))
    }

    @Test
    fun fontTextViewDrawsStrokeThenFill() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.strokeEnabled, "true")
            .addAttribute(R.attr.strokeTextColor, "#FF0000")
            .build()
        val view = FontTextView(BaseApp.instance, attrs)
        view.text = "9"
        view.setTextColor(Color.BLUE)
        // Drawing paints the stroke first. Afterwards the text colour must be blue again and the
        // paint style FILL, or later draws would keep the stroke settings.
        view.onDraw(Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)))
        assertEquals(Color.BLUE, view.currentTextColor)
        assertEquals(Paint.Style.FILL, view.paint.style)
    }
}
