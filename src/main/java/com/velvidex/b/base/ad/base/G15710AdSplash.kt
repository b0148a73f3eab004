/*
 * Builds one splash-ad request and renders the result into a given ViewGroup through MixAdLoader.
 * with fills every field, successCall and errorCall attach optional callbacks, and load must come
 * last. On a successful load, the success callback runs first, then a listener is attached, then
 * the ad is rendered if the activity still exists. The listener maps time-over, skip and error to
 * ISplashEvent.dismiss and maps a click to ISplashEvent.click. The activity is held weakly: if it
 * has been collected, nothing is requested or rendered.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.view.ViewGroup

import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdSplashData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.SplashAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.velvidex.b.base.ad.interfaces.ISplashEvent
import com.velvidex.base.library.tool.stat.MStatNew

import java.lang.ref.WeakReference

class G15710AdSplash {

    private var mPage: String? = null
    /**
     * The activity is held weakly, so this wrapper does not stop it from being collected; every
     * use re-reads get().
     */
    private var mActivity: WeakReference<Activity>? = null
    private var mAdPosition = 0
    private var mViewGroup: ViewGroup? = null
    private var mPosId = 0
    private var successCall: DCall<CAdSplashData<*>>? = null
    private var errorCall: DCall<String>? = null

    private var iSplashEvent: ISplashEvent? = null

    fun successCall(successCall: DCall<CAdSplashData<*>>?): G15710AdSplash {
        this.successCall = successCall
        return this
    }

    fun errorCall(errorCall: DCall<String>?): G15710AdSplash {
        this.errorCall = errorCall
        return this
    }

    /**
     * The last ad delivered to onAdLoad.
     */
    private var mCadData: CAdSplashData<*>? = null

    fun load(): G15710AdSplash {
        // Without an activity, load returns before any request is made, and neither successCall
        // nor errorCall runs.
        if (mActivity?.get() == null) {
            return this
        }
        // The request carries the position id, page name and position given to with, with
        // setGoldPostion set to false.
        val config = BaseAdRequestConfig.Builder()
                .setRequestPosId(mPosId)
                .setGoldPostion(false)
                .setAdPage(mPage)
                .setPosition(mAdPosition)
                .build()
        // Every splash statistic uses 3 as its first argument. The second argument follows the
        // call sites: 1 before the request, 2 on load, 3 before render, 4 on show and 5 on
        // failure.
        MStatNew.hitAdLoadStatistics(3, 1, "AdSplash")
        val mixAdLoader = MixAdLoader.getInstance()
        mixAdLoader.loadSplash(mActivity?.get(), config, object : AdCallBack<CAdSplashData<*>> {
            override fun onAdLoad(cAdSplashData: CAdSplashData<*>) {
                MStatNew.hitAdLoadStatistics(3, 2, "开屏加载成功", cAdSplashData.config.posId, cAdSplashData.adType.toString())
                mCadData = cAdSplashData
                // The success callback runs before rendering. In SplashHotActivity this cancels
                // the fallback countdown before the ad appears.
                successCall?.back(cAdSplashData)
                cAdSplashData.setSplashAdListener(object : SplashAdListener {
                    override fun onAdTimeOver() {
                        //执行跳转页面逻辑
                        MStatNew.hitAdLoadStep("onAdTimeOver")
                        iSplashEvent?.dismiss()
                    }

                    override fun onAdSkip() {
                        //执行跳转页面逻辑
                        MStatNew.hitAdLoadStep("onAdSkip")
                        iSplashEvent?.dismiss()
                    }

                    override fun onAdClicked() {
                        //执行跳转页面逻辑
                        MStatNew.hitAdLoadStep("onAdClicked")
                        iSplashEvent?.click()

                    }

                    override fun onError(msg: String) {
                        //执行跳转页面逻辑
                        MStatNew.hitAdLoadStep("onError $msg")
                        iSplashEvent?.dismiss()
                    }


                    override fun onAdShow() {
                        MStatNew.hitAdLoadStatistics(3, 4, "开屏曝光", cAdSplashData.config.posId, cAdSplashData.adType.toString())
                    }
                })
                // The activity is checked again because it may have been collected while the
                // request was pending. If it is gone, the ad is never rendered and this wrapper
                // sends no dismiss.
                if (mActivity?.get() != null) {
                    MStatNew.hitAdLoadStatistics(3, 3)
                    cAdSplashData.renderSplash(mActivity?.get(), mViewGroup)
                }
            }

            // A failure reaches only errorCall; ISplashEvent gets no call.
            override fun onAdFail(s: String) {
                MStatNew.hitAdLoadStatistics(3, 5, s)
                errorCall?.back(s)
            }
        })
        return this
    }

    companion object {
        /**
         * Each field is set here, and with is the only place that sets most of them, so an
         * instance built any other way has no activity and its load does nothing.
         */
        fun with(activity: Activity, Page: String?, position: Int, viewGroup: ViewGroup?, posId: Int, event: ISplashEvent?): G15710AdSplash {
            val builder = G15710AdSplash()
            builder.mActivity = WeakReference(activity)
            builder.mPage = Page
            builder.mAdPosition = position
            builder.mViewGroup = viewGroup
            builder.mPosId = posId
            builder.iSplashEvent = event
            return builder
        }
    }
}
