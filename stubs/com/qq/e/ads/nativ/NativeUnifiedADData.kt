// Stand-in for the Tencent GDT ad SDK (com.qq.e): one loaded native (self-render) ad.
package com.qq.e.ads.nativ

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.qq.e.ads.nativ.widget.NativeAdContainer

interface NativeUnifiedADData {
    /** 价格（分）；不参与竞价的广告为 -1 */
    val eCPM: Int
    val isAppAd: Boolean
    val title: String
    val iconUrl: String?
    val appMiitInfo: AppMiitInfo?
    /** 任务信息：task_action（1 下载、2 安装、3 浏览）、task_action_name、navigation_action */
    val extraInfo: Map<String, Any>
    /** 应用状态：0 未安装，1 已安装，8 已下载 */
    val appStatus: Int

    fun bindAdToView(context: Context, container: NativeAdContainer, params: FrameLayout.LayoutParams?, clickViews: List<View>, creativeViews: List<View>?)

    fun setNativeAdEventListener(listener: NativeADEventListener)

    class AppMiitInfo(val appName: String?)
}
