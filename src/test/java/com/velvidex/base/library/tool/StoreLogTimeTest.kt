/*
 * Checks MStore expiry and removal, MStoreHelper's enter-game flag, MLog's cache and the toasts,
 * server time sync, MD5 and dp conversion, and DoubleClick's rejection of fast repeats. All of
 * these work on global state, so the log switch is saved first and restored at the end.
 */
package com.velvidex.base.library.tool

import android.os.Bundle
import android.widget.TextView
import com.velvidex.b.base.tool.Toast
import com.velvidex.base.library.encryption.MD5
import com.velvidex.base.library.tool.log.MLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StoreLogTimeTest {

    @Test
    fun storeKeepsValuesUntilTheirExpiry() {
        // The third argument is a lifetime in seconds. After 1.1 s the string reads as the default
        // "d", while the int, stored without a lifetime, is still 7.
        MStore.putString("t_str", "v", 1)
        MStore.putInt("t_int", 7)
        MStore.putParcelable("t_parcel", Bundle().apply { putString("k", "p") })
        assertEquals("v", MStore.getString("t_str", "d"))
        assertEquals("p", MStore.getParcelable("t_parcel", Bundle::class.java)!!.getString("k"))
        Thread.sleep(1100)
        assertEquals("d", MStore.getString("t_str", "d"))
        assertEquals(7, MStore.getInt("t_int"))
        MStore.remove("t_int")
        // After remove, the given default -1 comes back.
        assertEquals(-1, MStore.getInt("t_int", -1))
        MStore.clearAll()
        assertNull(MStore.getParcelable("t_parcel", Bundle::class.java))

        // The flag starts false and reads true after saveEnterGameBefore.
        assertFalse(MStoreHelper.isEnterGameBefore())
        MStoreHelper.saveEnterGameBefore()
        assertTrue(MStoreHelper.isEnterGameBefore())
    }

    @Test
    fun logCachesOnlyWhileEnabledAndToastsShow() {
        val logEnabled = MLog.isLogEnable
        MLog.isLogEnable = true
        MLog.w("tag", "kept")
        // the app's background loops keep logging: read the cache under MLog's lock, as its writer holds it
        assertTrue(synchronized(MLog) { MLog.getLogCacheData()!!.any { it.level == MLog.LogLevel.WARN && it.tag == "tag" && it.message == "kept" } })
        // showDebug shows its toast while logging is on.
        MToast.showDebug("debug on")
        ShadowLooper.idleMainLooper()
        assertEquals("debug on", ShadowToast.getTextOfLatestToast())

        MLog.isLogEnable = false
        MLog.d("tag", "dropped")
        assertFalse(synchronized(MLog) { MLog.getLogCacheData()!!.any { it.message == "dropped" } })
        MToast.showDebug("debug off")
        MToast.show("plain")
        Toast.show("game toast")
        ShadowLooper.idleMainLooper()
        // Three toasts are expected: "debug on", "plain" and the game toast. So showDebug with
        // logging off shows nothing.
        assertEquals(3, ShadowToast.shownToastCount())
        // The game toast uses its own TextView as the toast view.
        assertEquals("game toast", (ShadowToast.getLatestToast().view as TextView).text.toString())
        MLog.isLogEnable = logEnabled
    }

    @Test
    fun serverTimeSyncAndHelpers() {
        StatEvents.start()
        // A server 60 s behind gives an interval of about 60000 ms, within 1 s. It also logs a
        // syncServerTime event whose extend3 starts with the time-difference label.
        MTime.synchronizedServerTime(System.currentTimeMillis() - 60_000)
        assertEquals(60_000.0, MTime.timeInterval.toDouble(), 1000.0)
        assertTrue(StatEvents.last("syncServerTime").getString("extend3").startsWith("时间差"))
        // A server 3 s ahead gives an interval of 0.
        MTime.synchronizedServerTime(System.currentTimeMillis() + 3_000)
        assertEquals(0L, MTime.timeInterval)

        // This is the standard MD5 test value for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"))
        // dp2px(10) equals ten times the 1 dp size, truncated to an int.
        assertEquals((10 * MScreen.dp2px(1f)).toInt(), MScreen.dp2px(10))
    }

    @Test
    fun doubleClickRejectsFastRepeats() {
        // The call with 0 returns false. The next three immediate calls each return true, and one
        // more also returns true and posts the too-frequent toast.
        assertFalse(DoubleClick.doubleClick(0))
        repeat(3) { assertTrue(DoubleClick.doubleClick()) }
        assertTrue(DoubleClick.doubleClick())
        ShadowLooper.idleMainLooper()
        assertEquals("点击太频繁，请稍后重试", ShadowToast.getTextOfLatestToast())
        Thread.sleep(800) // the next test's first click is not rejected
    }
}
