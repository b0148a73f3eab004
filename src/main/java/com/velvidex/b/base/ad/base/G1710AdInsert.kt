/*
 * Requests an interstitial ad through MixAdLoader, sizes it from the screen width, and renders it
 * full screen on the stored activity. with sets the request fields, the chained setters attach
 * optional callbacks, and load sends the request. A loaded ad forwards close, exposure and dislike
 * selections to those callbacks; its other events only record steps in MStatNew. resume and
 * destroy pass through to the loaded ad, and do nothing until one exists.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.view.View

import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.DislikeListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.util.Ui
import com.velvidex.base.library.tool.stat.MStatNew

import java.lang.ref.WeakReference

class G1710AdInsert {
    /**
     * Set only after successCall has run, so resume() or destroy() called inside that callback
     * still see the previous ad, or null.
     */
    private var mCadData: CAdData<*>? = null
    /**
     * with reads the WeakReference back at once, so this field holds the activity itself.
     */
    private var activity: Activity? = null
    private var mPage: String? = null
    private var mAdPosition = 0
    private var mPosId = 0
    private var mWidth = 0
    private var mHeight = 0
    private var dislikeListener: DislikeListener? = null
    private var successCall: DCall<CAdData<*>>? = null
    private var errorCall: DCall<String>? = null

    fun successCall(successCall: DCall<CAdData<*>>?): G1710AdInsert {
        this.successCall = successCall
        return this
    }

    /**
     * Receives true when the ad reports onAdClose.
     */
    private var clickClose: DCall<Boolean>? = null

    fun setClickClose(clickClose: DCall<Boolean>?): G1710AdInsert {
        this.clickClose = clickClose
        return this
    }

    /**
     * Receives true when the ad reports onAdShow, just before the exposure statistic is recorded.
     */
    private var exposureCall: DCall<Boolean>? = null

    fun exposureCall(exposureCall: DCall<Boolean>?): G1710AdInsert {
        this.exposureCall = exposureCall
        return this
    }

    fun dislikeListener(dislikeListener: DislikeListener?): G1710AdInsert {
        this.dislikeListener = dislikeListener
        return this
    }

    fun errorCall(errorCall: DCall<String>?): G1710AdInsert {
        this.errorCall = errorCall
        return this
    }

    fun load(): G1710AdInsert {
        // The width comes from the screen width through Ui.px2dp, less 60, and the height is one
        // and a half times the width. For example, 360 gives a width of 300 and a height of 450
        // (300 * 3 / 2).
        val width: Int = (Ui.px2dp(Ui.getScreenWidth()) - 20 * 3)
        val height = width * 3 / 2
        val config = BaseAdRequestConfig.Builder()
                .setRequestPosId(mPosId)
                .setGoldPostion(false)
                .setAdPage(mPage)
                .setAdWidth(width)
                .setAdHeight(height)
                .setPosition(mAdPosition)
                .build()
        // Interstitial statistics use 2 as their first argument and the same stage numbers as the
        // splash wrapper.
        MStatNew.hitAdLoadStatistics(2, 1, "AdScreen")
        MixAdLoader.getInstance().loadInsertAd(config, object : AdCallBack<CAdData<*>> {
            override fun onAdLoad(cAdData: CAdData<*>?) {
                // A null ad is dropped silently: neither successCall nor errorCall runs.
                if (cAdData == null) return
                MStatNew.hitAdLoadStatistics(2, 2, "插屏加载成功", cAdData.config.posId, cAdData.adType.toString())
                successCall?.back(cAdData)
                mCadData = cAdData
                MStatNew.hitAdLoadStatistics(2, 3)
                // Only onAdClose and onAdShow reach the caller's callbacks. Time-over, skip, click
                // and render failure only record a step.
                cAdData.setAdEventListener(object : AdEventListener {
                    override fun timeOver() {
                        MStatNew.hitAdLoadStep("timeOver")
                    }

                    override fun onAdSkip() {
                        MStatNew.hitAdLoadStep("onAdSkip")
                    }

                    override fun onAdClose() {
                        MStatNew.hitAdLoadStep("onAdClose")
                        clickClose?.back(true)
                    }

                    override fun onAdClick(view: View?) {
                        MStatNew.hitAdLoadStep("onAdClick")
                    }

                    override fun onAdShow() {
                        exposureCall?.back(true)
                        MStatNew.hitAdLoadStatistics(2, 4, "插屏曝光", cAdData.config.posId, cAdData.adType.toString())
                    }

                    override fun onRenderFail() {
                        MStatNew.hitAdLoadStep("onRenderFail")
                    }
                })
                MStatNew.hitAdLoadStep("loadInsertAd onAdShow start")
                // Rendering uses the activity stored by with, after the event listener is
                // attached.
                cAdData.renderScreen(activity)
                // A dislike selection is forwarded with its index and value; onCancel is ignored.
                cAdData.setDislikeListener(object : DislikeListener {
                    override fun onSelected(index: Int, value: String) {
                        dislikeListener?.onSelected(index, value)
                    }

                    override fun onCancel() {

                    }
                })
            }

            override fun onAdFail(fail: String) {
                MStatNew.hitAdLoadStatistics(2, 5, fail)
                // Failures go only to errorCall, and mCadData keeps any earlier ad.
                errorCall?.back(fail)
            }
        })
        return this
    }

    fun resume() {
        // resume() is called only when an ad has loaded and its entity is present; otherwise
        // nothing happens.
        if (mCadData != null && mCadData!!.getAdEntity() != null) {
            mCadData!!.resume()
        }
    }

    fun destroy() {
        // The same guard as in resume() applies, so calling destroy() before any load is harmless.
        if (mCadData != null && mCadData!!.getAdEntity() != null) {
            mCadData!!.destroy()
        }
    }


    companion object {
        @JvmStatic
        fun with(fragment: Activity, Page: String?, position: Int, posId: Int, width: Int, height: Int): G1710AdInsert {
            val builder = G1710AdInsert()
            builder.activity = WeakReference(fragment).get()
            builder.mPage = Page
            builder.mAdPosition = position
            builder.mPosId = posId
            builder.mWidth = width
            builder.mHeight = height
            return builder
        }
    }
}
