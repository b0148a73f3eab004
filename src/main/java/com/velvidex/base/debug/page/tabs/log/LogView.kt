/*
 * Builds the debug log tab: it copies entries from MLog's log cache into LogData rows, optionally
 * filtered, and feeds them to a LogAdapter in a vertical RecyclerView. initView must run first. It
 * creates the adapter, layout manager and views, and it wires the filter box, the buttons, the
 * new-message icon and a tab change listener, which reload the list through getData then
 * updateData. filterTag keeps the last applied filter, so a tab reload shows the same subset.
 * After release, scrollToBottom and the listeners' adapter calls do nothing.
 */
package com.velvidex.base.debug.page.tabs.log

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvidex.base.R
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.log.MLog

import java.lang.ref.WeakReference
import java.util.Locale

internal class LogView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {
    private var recyclerView: RecyclerView? = null
    internal var logAdapter: LogAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var filterEdit: EditText? = null
    private var newMsg: ImageView? = null
    private var filterTag: String = ""
    /**
     * A single list reused by every getData call; it is cleared and refilled in place, so each
     * call changes the list that earlier calls returned.
     */
    private val dataList = ArrayList<LogData>()

    private fun clearData() {
        // Empties MLog's cache itself, not just this view's copy; a null cache is ignored.
        MLog.getLogCacheData()?.clear()
    }

    /**
     * The default "" and null both mean no filter.
     */
    private fun getData(tag: String? = ""): ArrayList<LogData> {
        MLog.getLogCacheData()?.let {
            // The list is cleared only when the cache exists; with a null cache the previous rows
            // come back unchanged.
            dataList.clear()
            it.forEach { levelData ->
                if (tag.isNullOrBlank()) {
                    //数据全部更新
                    dataList.add(LogData(levelData.tag, levelData.message, levelData.level, levelData.time))
                    return@forEach
                }
                // Case-insensitive substring match against the tag or the message using
                // Locale.ROOT, so the filter "net" keeps both the tag "Network" and the message
                // "NET down".
                if (levelData.tag.lowercase(Locale.ROOT).contains(tag.lowercase(Locale.ROOT)) || levelData.message.lowercase(
                                Locale.ROOT).contains(tag.lowercase(Locale.ROOT))) {
                    dataList.add(LogData(levelData.tag, levelData.message, levelData.level, levelData.time))
                }
            }
        }
        return dataList
    }

    internal fun scrollToBottom() {
        if (logAdapter == null) {
            return
        }
        layoutManager?.run {
            // Int.MIN_VALUE is LinearLayoutManager's invalid-offset value, so this brings the last
            // adapter position into view without a set offset.
            scrollToPositionWithOffset((logAdapter?.itemCount ?: 0) - 1, Int.MIN_VALUE)
        }
    }

    override fun initView() {
        // If the activity is gone, nothing is built and every field stays null.
        val activity: Activity = weakActivity.get() ?: return
        logAdapter = LogAdapter(activity)
        layoutManager = LinearLayoutManager(weakActivity.get(), RecyclerView.VERTICAL, false)
        mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_tab_log, null) as ViewGroup
        mRootView?.apply {
            recyclerView = findViewById<View>(R.id.debug_plugin_log_list) as RecyclerView?
            filterEdit = findViewById<EditText>(R.id.filter_layout_edit)
            //日志最新消息入口
            newMsg = findViewById<ImageView>(R.id.debug_plugin_log_list_new_msg)
            newMsg?.setOnClickListener {
                // The icon only scrolls; the scroll listener hides it once the end is near.
                scrollToBottom()
            }
            val refresh = findViewById<Button>(R.id.filter_layout_refresh)
            refresh.setOnClickListener {
                // The field text is used as typed, untrimmed, and it also becomes the filter for
                // later tab reloads.
                filterTag = filterEdit?.text.toString()
                logAdapter?.updateData(getData(filterTag))
                scrollToBottom()
            }
            findViewById<Button>(R.id.filter_layout_clear).setOnClickListener {
                // The cache is emptied, so the unfiltered reload yields an empty list whatever the
                // filter box holds.
                clearData()
                logAdapter?.updateData(getData())
            }
            val tClear = findViewById<TextView>(R.id.filter_layout_tag_clear)
            tClear.setOnClickListener {
                // Setting empty text fires afterTextChanged below, which drops the filter and
                // reloads.
                filterEdit?.setText("")
            }
            filterEdit?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, separateCount: Int, endCount: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, separateCount: Int, endCount: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Non-blank text only shows the clear icon and relabels the button to filter;
                    // filtering waits for a tap on it. Blank or whitespace-only text resets
                    // filterTag, reloads everything and scrolls down.
                    if (s != null && TextUtils.getTrimmedLength(s) > 0) {
                        tClear.visibility = View.VISIBLE
                        refresh.text = "过滤"
                    } else {
                        tClear.visibility = View.GONE
                        refresh.text = "刷新"
                        filterTag = ""
                        logAdapter?.updateData(getData())
                        scrollToBottom()
                    }

                }

            })
        }
        recyclerView?.apply {
            // Qualified because inside apply, a bare layoutManager names RecyclerView's own
            // property.
            layoutManager = this@LogView.layoutManager
            adapter = logAdapter
            // First load, after the adapter is attached, and unfiltered because filterTag starts
            // empty.
            logAdapter?.updateData(getData())
            scrollToBottom()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    (recyclerView.layoutManager as LinearLayoutManager).run {
                        // This is -1 when no row is fully visible, which shows the icon whenever
                        // there are more than nine items.
                        val visiblePos = findLastCompletelyVisibleItemPosition()
                        if (logAdapter == null) {
                            return
                        }
                        //10个item
                        if (visiblePos < (logAdapter?.itemCount ?: 0) - 10) {
                            newMsg?.visibility = View.VISIBLE
                        } else {
                            newMsg?.visibility = View.GONE
                        }
                    }
                }
            })
        }
        TabID.setTabChangeListener(object : TabID.ITabChangeListener {
            override fun change(tabId: Int) {
                // TabID.LOG is this log page. The list reloads each time the tab is selected, without
                // scrolling.
                if (tabId == TabID.LOG) {
                    logAdapter?.updateData(getData(filterTag))
                }
            }
        })
    }

    override fun release() {
        recyclerView = null
        // The adapter's data is cleared before the adapter reference is dropped.
        logAdapter?.data?.clear()
        logAdapter = null
        filterEdit = null
        newMsg = null
    }
}
