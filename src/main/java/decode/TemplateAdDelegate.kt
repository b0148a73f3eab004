/*
 * Fires the inherited image-render callback first, then shows the container and lets the ad data
 * draw itself into it via renderTemplate.
 */
package decode

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.delegate.IAdDelegate

/**
 * 信息流模板渲染
 */
class TemplateAdDelegate : IAdDelegate() {

    override fun renderAd(data: CAdData<*>?, activity: Activity, group: ViewGroup?) {
        super.renderAd(data, activity, group)
        //刷新外部图片状态
        invokeRenderImageCall()
        group?.visibility = View.VISIBLE
        // Null data or group skips the rendering, but not the callback.
        data?.renderTemplate(group)
    }
}
