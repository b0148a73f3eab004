/*
 * Shows the JS parameters held in BaseApp.appInfo.jsPrams as key/value rows, in the same list
 * layout and adapter setup as JenkinsParamView. getData flattens each top-level key into an
 * InfoData with its value as a string. initView builds the list and fills it once.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

class JsParamView(weakActivity: WeakReference<Activity>): BaseView(weakActivity) {

    private fun getData(): ArrayList<InfoData> {
        // The object is used as it is, with no parsing or error handling, and is read again on
        // each initView call.
        val jsonObject = BaseApp.appInfo.jsPrams

        val data = ArrayList<InfoData>()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Non-string values are shown in their string form.
            val value = jsonObject.optString(key)
            val infoData = InfoData(key, value, 1)
            data.add(infoData)
        }
        return data

    }

    override fun initView() {
        val activity = weakActivity.get()
        // Nothing is built if the activity is gone.
        activity?.let {
            val layoutInflater = LayoutInflater.from(it)
            val view = layoutInflater.inflate(R.layout.debug_plugin_list, null)
            mRootView = view as ViewGroup

            val recyclerView: RecyclerView? = mRootView?.findViewById(R.id.debug_plugin_list_layout)
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager

            val adapter = InfoAdapter(it)
            adapter.setKeyMinWidth(MScreen.dp2px(110))
            adapter.updateData(getData())
            recyclerView?.adapter = adapter

        }
    }

    override fun release() {}
}
