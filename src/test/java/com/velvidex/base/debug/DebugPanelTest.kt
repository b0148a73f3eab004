/*
 * Drives the debug plugin on the login page: the float button, the password dialog, dragging, the
 * five panel tabs and their actions. Each test starts from openLogin, with the manual switch on
 * and the activity resumed, and ends in close, which tears down the DebugPlugin singleton. Clicks
 * post work to the paused main looper, so idle() runs it, and idleFor advances the fake clock for
 * animations and the memory timer. Actions that end the process run through clickStoppingExit, so
 * their stored results can be read afterwards.
 */
package com.velvidex.base.debug

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.enter.after.login.LoginActivity
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.tabs.info.InfoAdapter
import com.velvidex.base.debug.page.tabs.info.InfoData
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryLog
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.time.Duration

/** The debug panel on the login page with the manual switch on (LoginActivity.onResume shows it). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebugPanelTest.DeviceMemory::class])
class DebugPanelTest {
    /** The device's per-process memory answer, which the host's ActivityManager leaves null. */
    @Implements(ActivityManager::class)
    class DeviceMemory : ShadowActivityManager() {
        /**
         * Returns one Debug.MemoryInfo per requested pid, with every field zero, so code that
         * reads the array gets numbers instead of null.
         */
        @Implementation
        fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> = Array(pids.size) { Debug.MemoryInfo() }
    }

    private lateinit var activity: Activity

    @Before
    fun openLogin() {
        // Must be stored before setup(), so the onResume that setup() runs finds the switch on.
        MStore.putBoolean("key_debug_show_manual_switch", true)
        AppCache.Lock.setLock(true)
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Runs the work the plugin posts while attaching, so the float button exists when a test
        // starts.
        idle()
    }

    /**
     * Tears down the shared singleton after each test, which also stops the memory tab's periodic
     * refresh, as checked below.
     */
    @After
    fun close() = DebugPlugin.instance.destroyDebugPlugin()

    /**
     * Advances the main looper's clock by ms and runs every task due by then; the default 0 runs
     * only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun <T : View> find(id: Int): T? = activity.findViewById(id)
    /**
     * The !! makes a missing button fail the test at once.
     */
    private fun floatButton(): Button = find(R.id.debug_plugin_drag_btn)!!
    private fun tabs(): LinearLayout = find(R.id.debug_plugin_content_tab)!!

    private fun openPanel() {
        floatButton().performClick()
        idle()
    }

    /**
     * Clicks the child at this index in the tab strip; the order is debug, info, log, memory,
     * setting, as the drag test asserts.
     */
    private fun openTab(index: Int) {
        tabs().getChildAt(index).performClick()
        idle()
    }

    /** Rows of every info list in the panel, once the info tab has built all its sub-pages. */
    private fun infoLists(): List<Pair<RecyclerView, List<InfoData>>> {
        openTab(1)
        val out = ArrayList<Pair<RecyclerView, List<InfoData>>>()
        fun walk(v: View) {
            // A page limit of 4 makes each pager keep all its sub-pages built, not only the
            // neighbours of the current page.
            if (v is ViewPager) v.offscreenPageLimit = 4
            // A matching list is collected and not descended into; any other group is walked child
            // by child.
            if (v is RecyclerView && v.adapter is InfoAdapter) {
                out.add(v to (v.adapter as InfoAdapter).data.filterIsInstance<InfoData>())
            } else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(find<View>(R.id.debug_plugin_content_vp)!!)
        // The first walk only raises the page limits. After idling lets the pagers build the extra
        // pages, the list is cleared and the tree is walked again.
        idle()
        out.clear()
        walk(find<View>(R.id.debug_plugin_content_vp)!!)
        return out
    }

    /** Runs a debug-tab action that ends the process, stopping it at exitProcess. */
    private fun clickStoppingExit(id: Int) {
        // The current manager is kept so that finally can put it back.
        val old = System.getSecurityManager()
        // checkExit throws, so exitProcess raises a SecurityException instead of stopping the JVM.
        // checkPermission allows everything, so every other check passes, including restoring the
        // old manager.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) = Unit
        })
        try {
            // The SecurityException is swallowed, because the test checks what the click stored
            // before the exit.
            find<View>(id)!!.performClick()
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(old)
        }
    }

    /**
     * With the switch on, the button shows; after destroy it is gone, and with the switch off
     * showDebugPlugin adds nothing back.
     */
    @Test
    fun floatButtonFollowsTheSwitchAndDestroyRemovesIt() {
        assertEquals(View.VISIBLE, floatButton().visibility)
        DebugPlugin.instance.destroyDebugPlugin()
        assertNull(find(R.id.debug_plugin_drag_btn))

        MStore.putBoolean("key_debug_show_manual_switch", false)
        DebugPlugin.instance.showDebugPlugin()
        idle()
        assertNull(find(R.id.debug_plugin_drag_btn))
    }

    /**
     * With the switch off, 14 rapid calls open no dialog and the 15th opens the password dialog.
     * The password typed here is refused, so the dialog closes, the switch stays false and no
     * button appears.
     */
    @Test
    fun fifteenthClickOpensPasswordDialogThatRefuses() {
        MStore.putBoolean("key_debug_show_manual_switch", false)
        DebugPlugin.instance.destroyDebugPlugin()
        repeat(14) { DebugPlugin.instance.showDebugPluginByFrequentlyClick(activity) }
        assertFalse(ShadowDialog.getLatestDialog() is DebugPasswordDialog)

        DebugPlugin.instance.showDebugPluginByFrequentlyClick(activity)
        val dialog = ShadowDialog.getLatestDialog() as DebugPasswordDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.debug_plugin_pwd_input_edit).setText("123456")
        dialog.findViewById<View>(R.id.debug_plugin_confirm).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(MStore.getBoolean("key_debug_show_manual_switch", true))
        assertNull(find(R.id.debug_plugin_drag_btn))
    }

    /**
     * The pointer starts 10 px inside the button and moves to x 40, so a real drag happens. After
     * 500 ms to settle, the button sits at x 0 on the left side, and no panel has opened.
     */
    @Test
    fun dragSnapsToASideAndTapOpensThePanelTabs() {
        val button = floatButton()
        val startX = button.x
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) =
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, startX + 10, button.y + 10)
        touch(MotionEvent.ACTION_MOVE, 40f, button.y + 10)
        touch(MotionEvent.ACTION_UP, 40f, button.y + 10)
        idle(500)
        assertTrue(button.x < startX)
        assertEquals(0f, button.x)
        assertNull(find(R.id.debug_plugin_content_vp))

        // A down and an up at one point with no move count as a tap: the panel opens and the
        // button hides.
        touch(MotionEvent.ACTION_DOWN, 10f, button.y + 10)
        touch(MotionEvent.ACTION_UP, 10f, button.y + 10)
        idle()
        assertNotNull(find(R.id.debug_plugin_content_vp))
        assertEquals(View.GONE, button.visibility)

        val titles = (0 until tabs().childCount).map {
            tabs().getChildAt(it).findViewById<TextView>(R.id.debug_plugin_tab_item_text).text.toString()
        }
        assertEquals(listOf("调试", "信息", "日志", "内存", "设置"), titles)
        // Each pair is a tab index and the TabID value its click must set. Ending on index 0 also
        // checks going back to the first tab.
        for ((index, type) in listOf(1 to 21, 2 to 30, 3 to 40, 4 to 100, 0 to 10)) {
            openTab(index)
            assertEquals(type, TabID.currentTabID)
            assertTrue(tabs().getChildAt(index).isSelected)
        }

        // Cancel removes the panel content and shows the float button again.
        find<View>(R.id.debug_plugin_cancel)!!.performClick()
        assertNull(find(R.id.debug_plugin_content_vp))
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun debugTabActionsStoreWhatTheirReadersRead() {
        openPanel()
        // The online log option turns MLog off; the offline option turns it on and stores the
        // switch.
        find<View>(R.id.debug_plugin_log_group_online)!!.performClick()
        assertFalse(MLog.isLogEnable)
        find<View>(R.id.debug_plugin_log_group_offline)!!.performClick()
        assertTrue(MLog.isLogEnable && MStore.getBoolean("key_debug_log_switch"))

        // Picking skip fills the eCPM field with 100, and confirm stores both the flag and the
        // number.
        find<View>(R.id.debug_ad_skip_group_skip)!!.performClick()
        assertEquals("100", find<EditText>(R.id.ecpm_input_edit)!!.text.toString())
        find<View>(R.id.ad_skip_confirm)!!.performClick()
        assertTrue(MStore.getBoolean("key_debug_ad_skip"))
        assertEquals(100, MStore.getInt("key_debug_ad_skip_ecpm"))

        find<EditText>(R.id.channel_input_edit)!!.setText("debug_channel")
        // The channel confirm ends the process after saving, so it runs through clickStoppingExit;
        // the saved value then wins in getChannel.
        clickStoppingExit(R.id.channel_confirm)
        assertEquals("debug_channel", ChannelUtils.getChannel())

        find<EditText>(R.id.versionName_input_edit)!!.setText("9.9.9")
        find<EditText>(R.id.versionCode_input_edit)!!.setText("x")
        // A non-numeric version code only shows an exception toast. With 999 the pair is stored
        // and BaseApp.appInfo reads it back.
        find<View>(R.id.version_confirm)!!.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception"))
        find<EditText>(R.id.versionCode_input_edit)!!.setText("999")
        clickStoppingExit(R.id.version_confirm)
        assertEquals("9.9.9", BaseApp.appInfo.appVersion())
        assertEquals(999, BaseApp.appInfo.appVersionCode())

        // Saving an access key makes the user logged in, so the logout done by the net switch can
        // be seen.
        AppCache.User.saveAccesskey("7.sig")
        // Reads the current net switch with the app's own default, BaseApp.isDebug, and clicks the
        // opposite option, so the stored value flips whichever way it started.
        val offline = MStore.getBoolean("key_debug_net_switch", BaseApp.isDebug)
        clickStoppingExit(if (offline) R.id.debug_plugin_net_group_online else R.id.debug_plugin_net_group_offline)
        assertEquals(!offline, MStore.getBoolean("key_debug_net_switch", offline))
        assertFalse(AppCache.User.isLogin)

        // Clear cache makes app_first_open read as true again, turns the manual switch off and
        // removes the button.
        MStore.putBoolean("app_first_open", false)
        clickStoppingExit(R.id.hide_debug_view_clear_cache)
        assertTrue(MStore.getBoolean("app_first_open", true))
        assertFalse(MStore.getBoolean("key_debug_show_manual_switch", true))
        assertNull(find(R.id.debug_plugin_drag_btn))
    }

    @Test
    fun infoTabsShowTheirRowsAndATapCopiesTheValue() {
        openPanel()
        // Five lists are expected. They are told apart by a key each one holds, not by their
        // position in the pager.
        val lists = infoLists()
        assertEquals(5, lists.size)
        // The app list is found by its vcName row and the ad list by its tt_appid row; each is
        // checked against the value the app itself reports.
        val app = lists.single { (_, rows) -> rows.any { it.key == "vcName" } }
        assertEquals(BaseApp.appInfo.channel(), app.second.single { it.key == "channel" }.value)
        val ad = lists.single { (_, rows) -> rows.any { it.key == "tt_appid" } }.second
        assertEquals(AppCache.Group.data.adIds.ttAppId, ad.single { it.key == "tt_appid" }.value)
        assertTrue(lists.any { (_, rows) -> rows.any { it.key == "cpu" } })
        val js = BaseApp.appInfo.jsPrams.keys().asSequence().toList()
        // The keys must match jsPrams in the same order, not only as a set.
        assertTrue(lists.any { (_, rows) -> rows.map { it.key } == js })
        // The build tab's data stays encoded: it shows no rows.
        assertEquals(1, lists.count { (_, rows) -> rows.isEmpty() })

        // Tapping the app list's first row copies its value, the app version, and shows the copied
        // toast.
        app.first.getChildAt(0).performClick()
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(BaseApp.appInfo.appVersion(), clip.getItemAt(0).text.toString())
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logTabListsFiltersAndClearsTheLogCache() {
        // Logging must be on for the message to enter the cache that the log tab reads.
        MLog.isLogEnable = true
        MLog.d("DebugPanelTest", "hello debug")
        openPanel()
        openTab(2)
        val list = find<RecyclerView>(R.id.debug_plugin_log_list)!!
        fun shown(): List<TextView> = (0 until list.childCount)
            .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.debug_plugin_log_list_item) }
        val filter = find<EditText>(R.id.filter_layout_edit)!!
        // The filter applies only when refresh is clicked.
        filter.setText("hello debug")
        find<View>(R.id.filter_layout_refresh)!!.performClick()
        idle()
        val row = shown().single()
        assertEquals("hello debug", row.text.toString())
        // This debug-level row is drawn in blue, and its title ends with the level, two spaces and
        // the tag.
        assertEquals(Color.BLUE, row.currentTextColor)
        assertTrue((row.parent as View).findViewById<TextView>(R.id.debug_plugin_log_list_item_title)
            .text.endsWith("D  DebugPanelTest"))

        filter.setText("no such text")
        find<View>(R.id.filter_layout_refresh)!!.performClick()
        idle()
        assertTrue(shown().isEmpty())

        find<View>(R.id.filter_layout_clear)!!.performClick()
        // synchronized(MLog) keeps this read from racing the app's logging threads; clear must
        // have dropped the message.
        assertTrue(synchronized(MLog) { MLog.getLogCacheData()!!.none { it.message == "hello debug" } })
    }

    /**
     * Opening the memory tab logs totalMemory at once. 3 s of looper time adds new entries, but
     * after destroy 6 s, two full periods, adds none.
     */
    @Test
    fun memoryRefreshesEveryThreeSecondsUntilReleased() {
        openPanel()
        openTab(3)
        assertTrue(MemoryLog.getData().any { it.value.startsWith("totalMemory") })
        MemoryLog.getData().clear()
        // idleFor moves the fake clock, so the 3-second refresh runs without real waiting.
        idle(3000)
        assertTrue(MemoryLog.getData().isNotEmpty())

        DebugPlugin.instance.destroyDebugPlugin()
        MemoryLog.getData().clear()
        idle(6000)
        assertTrue(MemoryLog.getData().isEmpty())
    }

    /**
     * Top sets the content's gravity to TOP, and full sets its height to the screen height. Half
     * sets the height to 3/5 of the screen height, so 1920 px gives 1152.
     */
    @Test
    fun settingTabMovesAndSizesThePanel() {
        openPanel()
        openTab(4)
        val content = find<View>(R.id.debug_plugin_content)!!
        find<View>(R.id.debug_plugin_setting_item_tag_group_top)!!.performClick()
        assertEquals(Gravity.TOP, (content.layoutParams as FrameLayout.LayoutParams).gravity)
        find<View>(R.id.debug_plugin_setting_item_tag_size_full)!!.performClick()
        assertEquals(MScreen.getScreenHeight(), content.layoutParams.height)
        find<View>(R.id.debug_plugin_setting_item_tag_size_half)!!.performClick()
        assertEquals(MScreen.getScreenHeight() * 3 / 5, content.layoutParams.height)
    }
}
