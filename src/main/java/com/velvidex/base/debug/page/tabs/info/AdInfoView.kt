/*
 * Builds the advertising-info tab, a vertical RecyclerView whose InfoAdapter shows each entry of
 * DebugPlugin's ad-info map as a copyable key/value row. initView inflates the list and loads the
 * map once. It then registers a tab-change listener that reloads the map each time this tab's id
 * is reported, so values that changed while the page was open appear when the tab is shown again.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

/**
 * 广告信息
 */
class AdInfoView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {
    /**
     * Stays null if the Activity was already gone in initView; the listener's safe calls then do
     * nothing.
     */
    var adapter: InfoAdapter? = null

    /**
     * Each map entry becomes one row of type 1, in the map's iteration order.
     */
    private fun getData(): ArrayList<InfoData> {
        val map = DebugPlugin.instance.config.getAdInfoMap()
        val arrayList = ArrayList<InfoData>()

        for (data in map) {
            arrayList.add(InfoData(data.key, data.value, 1))
        }
        return arrayList
    }

    override fun initView() {
        val activity = weakActivity.get()
        if (activity != null) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_list, null) as ViewGroup
            val recyclerView = mRootView?.findViewById<RecyclerView>(R.id.debug_plugin_list_layout)
            val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = manager
            adapter = InfoAdapter(activity).apply {
                setKeyMinWidth(MScreen.dp2px(85))
            }
            adapter?.updateData(getData())
            recyclerView?.adapter = adapter
        }

        TabID.setTabChangeListener(object : TabID.ITabChangeListener {
            override fun change(tabID: Int) {
                // INFO_TAB2 is the id that InfoImplView gives this tab.
                if (tabID == TabID.INFO_TAB2) {
                    adapter?.updateData(getData())
                }
            }
        })
    }

    override fun release() {
    }
}
