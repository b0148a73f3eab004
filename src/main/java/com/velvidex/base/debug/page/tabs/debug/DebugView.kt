package com.velvidex.base.debug.page.tabs.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.base.net.request.NetHost
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import java.lang.ref.WeakReference
import kotlin.system.exitProcess

/**
 * Debug tab: switches for logging, network, channel, version and ad skipping, each saved to
 * MStore. Most of them end the process once the value is stored.
 */
internal class DebugView(weakActivity: WeakReference<Activity>) : BaseView(weakActivity) {

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val activity: Activity? = weakActivity.get()
        if (activity != null) {
            // Inflated without a parent. If the activity is already gone, mRootView is not set
            // here, and the guard below skips all wiring.
            mRootView = LayoutInflater.from(activity).inflate(R.layout.debug_plugin_tab_debug, null) as ViewGroup
        }
        if (mRootView != null) {
            (mRootView!!.findViewById<View>(R.id.hide_debug_view) as Button).setOnClickListener { v ->
                DebugPlugin.instance.destroyDebugPlugin()
                MStore.putBoolean("key_debug_show_manual_switch", false)
            }
            (mRootView!!.findViewById<View>(R.id.hide_debug_view_clear_cache) as Button).setOnClickListener { v ->
                DebugPlugin.instance.destroyDebugPlugin()
                MStore.putBoolean("key_debug_show_manual_switch", false)
                MStore.remove("app_first_open")
                MStore.remove("key_open_app_times")
                AppCache.User.logout()
                // Store keys and login are cleared before exiting, because nothing after
                // exitProcess runs.
                exitProcess(0)
            }

            val onlyShowLog: RadioGroup = mRootView!!.findViewById(R.id.debug_plugin_log_group)
            // The initial check is set before the listener is attached at 70, so restoring the
            // state writes nothing to MStore.
            if (MLog.isLogEnable){
                val logOffline: RadioButton = mRootView!!.findViewById(R.id.debug_plugin_log_group_offline)
                logOffline.isChecked = true
            }else{
                val logOnline: RadioButton = mRootView!!.findViewById(R.id.debug_plugin_log_group_online)
                logOnline.isChecked = true
            }

            onlyShowLog.setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == R.id.debug_plugin_log_group_offline) {
                    // Checking the "offline" button turns logging on; "online" turns it off.
                    MStore.putBoolean("key_debug_log_switch", true)
                    MLog.isLogEnable = true
                    MLog.d("日志：开启")
                } else if (checkedId == R.id.debug_plugin_log_group_online) {
                    MStore.putBoolean("key_debug_log_switch", false)
                    MLog.isLogEnable = false
                    MLog.d("日志：关闭")
                }
            }

            // Restore the check before attaching the listener. Checking a button after 91 would
            // log out and kill the process during setup.
            val onlyShowNet: RadioGroup = mRootView!!.findViewById(R.id.debug_plugin_net_group)
            if (NetHost.isOffline){
                val netOffline: RadioButton = mRootView!!.findViewById(R.id.debug_plugin_net_group_offline)
                netOffline.isChecked = true
            }else{
                val netOnline: RadioButton = mRootView!!.findViewById(R.id.debug_plugin_net_group_online)
                netOnline.isChecked = true
            }

            onlyShowNet.setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == R.id.debug_plugin_net_group_online) {
                    MLog.d("网络：线上")
                    MStore.putBoolean("key_debug_net_switch", false)
                    AppCache.User.logout()

                    // NetHost is not updated here. Only the stored switch changes before the
                    // process ends.
                    exitProcess(0)
                } else if (checkedId == R.id.debug_plugin_net_group_offline) {
                    MLog.d("网络：线下")
                    MStore.putBoolean("key_debug_net_switch", true)
                    AppCache.User.logout()

                    exitProcess(0)
                }
            }

            //设置渠道
            val channelInput: EditText = mRootView!!.findViewById(R.id.channel_input_edit)
            channelInput.hint = BaseApp.appInfo.channel()

            (mRootView!!.findViewById<View>(R.id.channel_default) as Button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    channelInput.setText("ALIYUN_MAN_CHANNEL")
                }
            })
            (mRootView!!.findViewById<View>(R.id.channel_clear) as Button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    channelInput.setHint(BaseApp.appInfo.channel())
                    channelInput.setText("")
                }
            })

            (mRootView!!.findViewById<View>(R.id.channel_confirm) as Button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // An empty input falls back to the hint
                    if (channelInput.getText().toString().isBlank() && !channelInput.getHint().isBlank())
                        channelInput.setText(channelInput.getHint().toString())
                    // Still blank only when both the input and the hint were blank.
                    if(!channelInput.getText().toString().isBlank()){
                        MStore.putString("key_debug_channel_set", channelInput.getText().toString())
                        exitProcess(0)
                    }else{
                        MToast.show("请输入具体渠道");
                    }
                }
            })

            //设置版本号
            val versionNameInput: EditText = mRootView!!.findViewById(R.id.versionName_input_edit)
            versionNameInput.hint = BaseApp.appInfo.appVersion()
            val versionCodeInput: EditText = mRootView!!.findViewById(R.id.versionCode_input_edit)
            versionCodeInput.hint = BaseApp.appInfo.appVersionCode().toString()

            (mRootView!!.findViewById<View>(R.id.version_confirm) as Button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Both fields fall back to their hints, the current version name and code, so
                    // one can be changed while the other is kept.
                    if (versionNameInput.getText().toString().isBlank() && !versionNameInput.getHint().isBlank())
                        versionNameInput.setText(versionNameInput.getHint().toString())
                    if (versionCodeInput.getText().toString().isBlank() && !versionCodeInput.getHint().isBlank())
                        versionCodeInput.setText(versionCodeInput.getHint().toString())

                    if(versionNameInput.getText().isNullOrBlank() || versionCodeInput.getText().isNullOrBlank()){
                        MToast.show("输入不能为空");
                        return
                    }
                    try{
                        MStore.putString("key_debug_app_version_name", versionNameInput.getText().toString())
                        // parseInt throws on non-digits or on values outside Int range (e.g.
                        // "2147483648"). The catch shows the message and the process keeps
                        // running.
                        MStore.putInt("key_debug_app_version_code", Integer.parseInt(versionCodeInput.getText().toString()))
                        exitProcess(0)
                    }catch (e: Exception){
                        MToast.show("Exception：" + e.message)
                    }

                }
            })


            //广告ecpm
            val ecpmTitle: TextView = mRootView!!.findViewById(R.id.tv_ecpm)
            val ecpmInput: EditText = mRootView!!.findViewById(R.id.ecpm_input_edit)
            val adSkip: RadioGroup = mRootView!!.findViewById(R.id.debug_ad_skip_group)
            val adSkipConfirm: Button = mRootView!!.findViewById(R.id.ad_skip_confirm)
            val adSkipRadioButton: RadioButton = mRootView!!.findViewById(R.id.debug_ad_skip_group_skip)
            val adNotSkipRadioButton: RadioButton = mRootView!!.findViewById(R.id.debug_ad_skip_group_not_skip)
            // As above, state is restored before the listener at 182 is attached. INVISIBLE hides
            // the ecpm fields but keeps their layout space.
            if(MStore.getBoolean("key_debug_ad_skip", false)){
                adSkipRadioButton.isChecked = true
                ecpmTitle.visibility = View.VISIBLE
                ecpmInput.visibility = View.VISIBLE
            }else{
                adNotSkipRadioButton.isChecked = true
                ecpmTitle.visibility = View.INVISIBLE
                ecpmInput.visibility = View.INVISIBLE
            }
            adSkip.setOnCheckedChangeListener { group, checkedId ->
               if (checkedId == R.id.debug_ad_skip_group_not_skip) {
                    ecpmTitle.visibility = View.INVISIBLE
                    ecpmInput.visibility = View.INVISIBLE
                }else if (checkedId == R.id.debug_ad_skip_group_skip) {
                    ecpmTitle.visibility = View.VISIBLE
                    ecpmInput.visibility = View.VISIBLE
                    if(ecpmInput.getText().toString().isBlank()){
                        // Prefills 100 only when the field is empty and moves the caret to its
                        // end.
                        ecpmInput.setText("100")
                        ecpmInput.setSelection(ecpmInput.getText().length)
                    }
                }
            }
            adSkipConfirm.setOnClickListener { v ->
                MStore.putBoolean("key_debug_ad_skip", adSkipRadioButton.isChecked)
                if(adSkipRadioButton.isChecked){
                    MToast.show("跳过广告已生效 ecpm=" + ecpmInput.getText().toString().toInt())
                    MStore.putInt("key_debug_ad_skip_ecpm", ecpmInput.getText().toString().toInt())
                }else{
                    MToast.show("不跳过广告已生效")
                }

            }
        }
    }

    /**
     * Holds nothing that needs releasing.
     */
    override fun release() {}
}
