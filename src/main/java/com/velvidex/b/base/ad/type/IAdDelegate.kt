package com.velvidex.b.base.ad.type

import android.app.Activity
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.Call

abstract class IAdDelegate {

    open fun renderAd(data: CAdData<Any>?, baseActivity: Activity, viewGroup: ViewGroup) {}

    /**
     * 广告点击回调
     */
    private var adClickCallback: Call? = null

    fun setAdClickCallback(callback: Call?): IAdDelegate {
        this.adClickCallback = callback
        return this
    }

    fun invokeAdClickCall() {
        adClickCallback?.back()
    }


    /**
     * 广告图片加载完成回调
     */
    private var renderImageCall: Call? = null

    fun setRenderImageCallback(renderImageCall: Call?): IAdDelegate {
        this.renderImageCall = renderImageCall
        return this
    }

    fun invokeRenderImageCall() {
        renderImageCall?.back()
    }

}
