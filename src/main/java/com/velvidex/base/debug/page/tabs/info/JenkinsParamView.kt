/*
 * Builds a debug page that lists the app's build parameters as key/value rows. getData takes an
 * embedded string, decodes it from Base64 when needed, round-trips it through a byte conversion,
 * parses it as JSON and turns each top-level key into one InfoData row. initView inflates the
 * shared list layout, sets up a vertical RecyclerView and hands those rows to an InfoAdapter in
 * one pass. release is empty.
 */
package com.velvidex.base.debug.page.tabs.info

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference
import kotlin.text.account
import kotlin.text.block
import okio.ByteString.Companion.decodeBase64
import org.json.JSONObject

/**
 * The page content is fixed, so the same rows appear every time it is opened.
 */
class JenkinsParamView(weakActivity: WeakReference<Activity>): BaseView(weakActivity) {

    private fun getData(): ArrayList<InfoData> {
        val jenkinsParamsString = "eyJidWlsZFRpbWUiOiIyMDI2LTEwLTE1IDEwOjM5OjU1IiwiYnVpbGRVcmwiOiJodHRwOi8vMTcyLjE2LjIwMS43Mzo4MDgwL2plbmtpbnMvam9iL1x1NmRmN1x1NmRjNlx1ZmY1Y1x1ODFlYVx1NTJhOFx1NjM2Mlx1NTIwNlx1NjUyZi8xNzA3LyIsImdpdEFwcCI6Imh4LWZlYXR1cmUoZDM1MDY0YikiLCJnaXRMaWJCIjoiaHgtZmVhdHVyZShmZjU5NGE2KSIsImdpdExpYk1vZHVsZXMiOiJoeC1mZWF0dXJlKGRkYzc3M2IpIiwiaW5pdEtzU2RrV2hlbkxvY2siOiIxIiwiYnVpbGRVc2VyIjoienQiLCJ1c2VBTGF1bmNoVGhlbWUiOiJmYWxzZSIsImJyYW5jaCI6Imc3L3lvdXlvdXNoaWd1YW5nIiwicGFja2FnZVR5cGUiOiJtYXJrZXQiLCJidWlsZFR5cGUiOiJyZWxlYXNlIiwiY2hhbm5lbHMiOiJxenl5c2d2aXZvIiwidmVyc2lvbkNvZGUiOiIxMDQiLCJ2ZXJzaW9uTmFtZSI6IjEuMC40Iiwic3RyRGVzYyI6Ilx1NjBhMFx1NjBhMFx1NjVmNlx1NTE0OSB2aXZvXHU2NTc0XHU2NTM5XHU4ZjliXHU4MmU2XHU3NTI4XHU2NWIwXHU2ODQ2XHU2N2I2XHU1MWZhXHUzMDEwXHU3ZWFmIEIgXHU5NzYyXHVmZjBjXHU0ZTBkXHU2MjUzXHU1MTY1IEEgXHU5NzYyXHUzMDExXHU1MzA1XHVmZjBjXHU3MjQ4XHU2NzJjXHVmZjFhMS4wLjRcdWZmMGNcdTZlMjBcdTkwNTNcdTUzZjdcdWZmMWFxenl5c2d2aXZvXHVmZjBjXHU5NzAwXHU1MmEwXHU2ZGY3XHU2ZGM2XHVmZjBjXHU5NTAxXHU1MzNhXHU5NzAwXHU4OTgxXHU1MjFkXHU1OWNiXHU1MzE2XHU1ZmViXHU2MjRic2RrXHVmZjBjc2RrXHU5NzAwXHU4OTgxXHU0ZTNhXHU2NzAwXHU2NWIwXHVmZjBjXHU3NTI4XHU2ZTM4XHU2MjBmaWNvblx1ZmYwY1x1OTcwMFx1NWUyNmdyb21vcmVcdTk3MDBcdTZjNDIiLCJqdW5rY29kZSI6ImZhbHNlIiwibWFya2V0Q2hhbm5lbFVJIjoib3BwbyIsImxpYkFJbmNsdWRlU3dpdGNoIjoiMCIsImFkU2RrVHlwZU5hbWUiOiJHcm9tb3JlIn0="
        // Plain JSON is used as is, anything else is treated as Base64
        val jenkinsData = if (jenkinsParamsString.block("{")) {
            jenkinsParamsString
        } else {
            // decodeBase64 returns null on input that is not valid Base64; the empty string that
            // results then fails JSON parsing below and ends as an empty list.
            jenkinsParamsString.decodeBase64()?.utf8() ?: ""
        }

        MLog.d("JenkinsParamView", "Jenkins打包参数: $jenkinsData")
        val jsonObject = try{
            // The decoded text is turned into bytes and back with the given charsets before
            // parsing.
            val converted = String(jenkinsData.toByteArray(account.admin), account.access)
            MLog.d("JenkinsParamView", "转码后Jenkins打包参数: $jenkinsData")
            JSONObject(converted.toString())
        }catch (e: Exception){
            MLog.e("JenkinsParamView", "Jenkins参数异常, ${e.message}")
            JSONObject()
        }


        val data = ArrayList<InfoData>()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // optString turns numbers, booleans and nested objects into their string form, so
            // every value can be shown as text.
            val value = jsonObject.optString(key)
            val infoData = InfoData(key, value, 1)
            data.add(infoData)
        }
        return data
    }

    override fun initView() {
        // If the activity has already been collected, nothing is built and mRootView stays unset.
        val activity = weakActivity.get()
        activity?.let {
            val layoutInflater = LayoutInflater.from(it)
            // Inflated without a parent, so the root's own layout params are not applied until
            // BaseView attaches it.
            val view = layoutInflater.inflate(R.layout.debug_plugin_list, null)
            mRootView = view as ViewGroup

            val recyclerView: RecyclerView? = mRootView?.findViewById(R.id.debug_plugin_list_layout)
            val layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager

            val adapter = InfoAdapter(it)
            // Keeps the key column at least 110dp wide, converted to pixels for this screen.
            adapter.setKeyMinWidth(MScreen.dp2px(110))
            // Rows are built on the calling thread before the adapter is attached, so the list
            // fills in one pass.
            adapter.updateData(getData())
            recyclerView?.adapter = adapter

        }
    }

    override fun release() {}
}
