/*
 * Builds the device-info tab, a vertical RecyclerView whose InfoAdapter shows DebugPlugin's
 * device-info map as copyable key/value rows. Unlike the app and ad tabs, it registers no
 * tab-change listener and keeps the adapter local, so the map is read only once, in initView.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

/**
 * 设备信息
 */
class DeviceInfoView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {
    private fun getData(): ArrayList<InfoData> {
        val map = DebugPlugin.instance.config.getDeviceInfoMap()
        val arrayList = ArrayList<InfoData>()
        for (data in map) {
            arrayList.add(InfoData(data.key, data.value, 1))
        }
        return arrayList
    }

    override fun initView() {
        val activity = weakActivity.get()
        if (activity != null) {
            // With a null parent, the layout_* attributes on the layout's root are not applied.
            mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_list, null) as ViewGroup
            val recyclerView = mRootView?.findViewById<RecyclerView>(R.id.debug_plugin_list_layout)
            val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = manager
            val adapter = InfoAdapter(activity)
            // This must be set before the adapter is attached, because each holder reads the width
            // only when it is created.
            adapter.setKeyMinWidth(MScreen.dp2px(70))
            adapter.updateData(getData())
            recyclerView?.adapter = adapter
        }
    }

    override fun release() {
    }
}
