/*
 * Base class for ad renderers. Callers attach optional click and image-render callbacks through
 * setters that return the same instance for chaining, then call renderAd and later onDestroy. Both
 * hooks do nothing unless a subclass overrides them.
 */
package com.meltezo.base.sdk.ad.delegate

import android.app.Activity
import android.view.ViewGroup
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.Call

abstract class IAdDelegate {

    private var adClickCallback: Call? = null
    private var renderImageCall: Call? = null

    fun setAdClickCallback(adClickCallback: Call?): IAdDelegate {
        this.adClickCallback = adClickCallback
        return this
    }

    fun setRenderImageCallback(renderImageCall: Call?): IAdDelegate {
        this.renderImageCall = renderImageCall
        return this
    }

    /**
     * This only fires the render callback when one has been set; without one it does nothing.
     */
    fun invokeRenderImageCall() {
        if (renderImageCall != null && null != renderImageCall) {
            renderImageCall!!.back()
        }
    }

    open fun renderAd(cAdData: CAdData<*>?, activity: Activity, container: ViewGroup?) {
    }

    open fun onDestroy() {
    }
}
