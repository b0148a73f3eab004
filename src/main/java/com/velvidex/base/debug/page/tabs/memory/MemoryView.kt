/*
 * Shows the memory report as a scrolling list that refreshes itself on the main thread. initView
 * inflates the list layout, fills the adapter once from getData, and then starts update, which
 * reposts itself every 3000 ms. getData asks MemoryDump for a fresh report and wraps each line as
 * a MemoryData. The repost loop keeps running until release clears the handler, so release must be
 * called when the view goes away.
 */
package com.velvidex.base.debug.page.tabs.memory

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.debug.page.base.CommonData
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryAdapter
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryData
import com.velvidex.base.debug.page.tabs.memory.basic.MemoryDump
import java.lang.ref.WeakReference

class MemoryView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {
    private var recyclerView: RecyclerView? = null
    private var adapter: MemoryAdapter? = null
    private val mHandler: Handler

    init {
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Once the activity has been collected, this returns an empty list, so a refresh then passes
     * no rows to the adapter.
     */
    private fun getData(): ArrayList<MemoryData> {
        val res = ArrayList<MemoryData>()
        val activity = weakActivity.get() ?: return res
        val data: MutableList<CommonData<String, String>> = MemoryDump.getMemoryInfo(activity)
        for (item in data) {
            res.add(MemoryData(item.key!!, item.value!!, 1))
        }
        return res
    }

    // Refreshes the list and reschedules itself every 3 seconds
    private fun update() {
        adapter?.updateData(getData())
        // Only release stops this loop, by removing every callback posted on mHandler.
        mHandler.postDelayed({ update() }, 3000)
    }

    override fun initView() {
        val activity = weakActivity.get() ?: return
        mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_list, null) as ViewGroup
        recyclerView = this.mRootView?.findViewById(R.id.debug_plugin_list_layout)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = MemoryAdapter(activity)
        adapter!!.updateData(getData())
        recyclerView?.adapter = adapter
        update()
    }

    override fun release() {
        mHandler.removeCallbacksAndMessages(null)
    }
}
