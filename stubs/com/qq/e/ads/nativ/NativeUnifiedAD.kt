// Stand-in for the Tencent GDT ad SDK (com.qq.e): loads native ads for a slot. A slot id gets one app-download task ad on the main thread (no bidding, so eCPM -1); an empty slot id gets onNoAD. The ad reports its exposure once bound and a click when a clickable view is tapped.
package com.qq.e.ads.nativ

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class NativeUnifiedAD(context: Context, private val posId: String?, private val listener: NativeADUnifiedListener) {
    private val main = Handler(Looper.getMainLooper())

    fun loadData(count: Int) {
        main.post {
            if (posId.isNullOrEmpty() || count <= 0) {
                listener.onNoAD(AdError(5004, "no ad for slot"))
            } else {
                listener.onADLoaded(mutableListOf<NativeUnifiedADData>(StandInNativeAd(posId)))
            }
        }
    }

    private class StandInNativeAd(posId: String) : NativeUnifiedADData {
        private var eventListener: NativeADEventListener? = null
        override val eCPM = -1
        override val isAppAd = true
        override val title = "应用 "
        override val iconUrl: String? = null
        override val appMiitInfo = NativeUnifiedADData.AppMiitInfo(title)
        override val extraInfo: Map<String, Any> = mapOf("task_action" to "1", "task_action_name" to "去下载拿奖励")
        override val appStatus = 0

        override fun bindAdToView(context: Context, container: NativeAdContainer, params: FrameLayout.LayoutParams?, clickViews: List<View>, creativeViews: List<View>?) {
            clickViews.forEach { view -> view.setOnClickListener { eventListener?.onADClicked() } }
            container.post { eventListener?.onADExposed() }
        }

        override fun setNativeAdEventListener(listener: NativeADEventListener) {
            eventListener = listener
        }
    }
}
