/*
 * Checks which source wins when ChannelUtils picks the channel, and how the shell's URLs and
 * game-background flag follow the market and the lock. Each step writes a fake APK with apk() and
 * sets or clears the debug channel with ShellTests.channel, then reads the result. Later steps
 * build on the state that earlier steps leave behind.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.url.MUrlGet
import create.ChannelReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    private val app = RuntimeEnvironment.getApplication()

    /** An APK file whose trailer holds [channel] (empty: no trailer). */
    private fun apk(channel: String) {
        val bytes = channel.toByteArray()
        // Layout is 64 zero bytes, the channel, its length as a little-endian short, then 8 marker
        // bytes. For "huawei_01" that is 64 + 9 + 10 = 83 bytes, with the length 9 at offset 73;
        // an empty channel leaves all 74 bytes zero.
        val file = ByteBuffer.allocate(64 + bytes.size + 10).order(ByteOrder.LITTLE_ENDIAN)
        if (bytes.isNotEmpty()) file.position(64).put(bytes).putShort(bytes.size.toShort()).put("ltlovezh".toByteArray())
        app.applicationInfo.sourceDir = File.createTempFile("app", ".apk").apply { writeBytes(file.array()) }.path
        // Resets ChannelReader's flag and its three-slot array so the next lookup reads the file
        // just written.
        ChannelReader.accessed = false
        ChannelReader.channels = arrayOfNulls(3)
    }

    @Test
    fun channelSourcesInOrder() {
        ShellTests.channel("")
        apk("")
        // With no debug channel, no meta-data and no trailer, the fallback name comes back.
        assertEquals("ALIYUN_MAN_CHANNEL", ChannelUtils.getChannel())

        apk("huawei_01")
        assertEquals("huawei_01", ChannelUtils.getChannel())
        // The market is the part before the underscore: "huawei_01" gives "huawei".
        assertEquals("huawei", ChannelUtils.getMarketChannel())

        // Puts a meta-data value into Robolectric's package record, which outranks the APK trailer
        // set above.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("kwai_channel", "kwai_vivo")
        assertEquals("kwai_vivo", ChannelUtils.getChannel())
        assertTrue(ChannelUtils.isMarketViVo())

        // A debug channel in the store outranks the meta-data.
        ShellTests.channel("oppo_debug")
        assertEquals("oppo_debug", ChannelUtils.getChannel())
        assertEquals("oppo", ChannelUtils.getMarketChannel())
    }

    @Test
    fun shellConfigFollowsTheMarketAndLock() {
        val base = "https://assets.example/app/privacy/qzyysg/qzyysg"
        apk("")
        ShellTests.channel("oppo")
        // With the lock off the agreement is on one host and forceUseGameBg is false; turning the
        // lock on moves it to the other host and turns the flag on.
        AppCache.Lock.setLock(false)
        assertEquals("https://privacy-oss.example/app/privacy/qzyysg/qzyysg-oppo-agreement.html", MUrlGet.userAgreementUrl())
        assertFalse(ShellConfigUtils.forceUseGameBg())

        AppCache.Lock.setLock(true)
        assertEquals("$base-oppo-agreement.html", MUrlGet.userAgreementUrl())
        assertTrue(ShellConfigUtils.forceUseGameBg())

        ShellTests.channel("honor")
        assertEquals("https://docs.example/doc/honor-privacy", MUrlGet.userPrivacyUrl())
        ShellTests.channel("")
        assertEquals("https://privacy-oss.example/app/privacy/qzyysg/qzyysg-privacy.html", MUrlGet.userPrivacyUrl())
        assertFalse(ShellConfigUtils.forceUseGameBg())
    }
}
