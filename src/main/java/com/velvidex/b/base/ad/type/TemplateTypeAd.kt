package com.velvidex.b.base.ad.type

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.util.Ui

class TemplateTypeAd : IAdDelegate() {
    override fun renderAd(data: CAdData<Any>?, baseActivity: Activity, viewGroup: ViewGroup) {
        data?.let {
            if (baseActivity.isDestroyed) {
                return
            }

            Ui.show(viewGroup)
            it.renderTemplate(viewGroup)
            it.setAdEventListener(object : AdEventListener {
                override fun onRenderFail() {
                }

                override fun onAdShow() {
                    invokeRenderImageCall()
                }

                override fun onAdClick(clickView: View?) {
                    invokeAdClickCall()
                }

                override fun timeOver() {
                }

                override fun onAdSkip() {
                }

                override fun onAdClose() {
                }
            })
        }
    }

}
