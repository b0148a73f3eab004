/*
 * Shows the container, lets the ad data draw itself into it via renderDraw, then fires the
 * inherited image-render callback.
 */
package decode

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate

/**
 * 信息流沉浸式广告渲染
 */
class DrawAdDelegate : IAdDelegate() {

    override fun renderAd(data: CAdData<*>?, activity: Activity, group: ViewGroup?) {
        super.renderAd(data, activity, group)
        group?.visibility = View.VISIBLE
        // Null data or group is skipped, but the callback still fires.
        data?.renderDraw(group)
        //刷新外部图片状态
        invokeRenderImageCall()
    }
}
