/*
 * Requests an interstitial ad through MixAdLoader and shows it either inside a host view group or
 * as a full-screen ad. Callers create an instance with with(), attach callbacks with successCall,
 * errorCall and exposureCall, and then call load(). When the ad arrives, load stores it in
 * mCadData, posts the success callback, and hands the ad to renderAd. renderAd wires the close
 * button, picks a render path from renderType, and registers click, event and dislike listeners.
 * destroy releases both the render delegate and the loaded ad.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.meltezo.base.sdk.R
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.callback.Call
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.DislikeListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 插屏广告
 */
class G5AdInsert {

    /**
     * Obtained in render from MixAdManager for the ad's renderType, and released by destroy().
     */
    private var adDelegate: IAdDelegate? = null
    private var closeCall: Call? = null
    private var dislikeListener: DislikeListener? = null
    private var errorCall: DCall<String>? = null
    private var exposureCall: DCall<Boolean>? = null
    private var mActivity: Activity? = null
    private var mAdPosition: Int = 0
    /**
     * Holds the most recently loaded ad, assigned in onAdLoad; destroy() calls destroy on it.
     */
    var mCadData: CAdData<*>? = null
    private var mHeight: Int = 0
    private var mPage: String? = null
    private var mPosId: Int = 0
    private var mViewGroup: ViewGroup? = null
    private var mWidth: Int = 0
    private var successCall: DCall<CAdData<*>>? = null


    /**
     * 渲染广告
     *
     */
    private fun render(data: CAdData<*>?) {

        try {
            if (mActivity != null && data != null) {
                //2、将素材渲染到View上
                val adType = data.renderType
                // The image callback adjusts the container. On the static or fixed image positions
                // it only sets a white background when adType is 1014. Every other position gets
                // 10dp padding on all four sides.
                adDelegate = MixAdManager.getDelegate(adType)
                    ?.setRenderImageCallback {
                        if (mPosId == AppCache.Group.data.adIds.staticImage
                            || mPosId == AppCache.Group.data.adIds.fixedImage
                        ) {
                            // 静态/固定图片位：广告类型 1014 时使用白色背景
                            if (data.adType == 1014) {
                                mViewGroup?.setBackgroundColor(Color.WHITE)
                            }
                        } else {

                            val left = MScreen.dp2px(10)
                            mViewGroup?.setPadding(left, left, left, left)
                        }
                    }
                    ?.setAdClickCallback {

                    }

                MStatNew.hitAdLoadStatistics(
                    2,
                    3,
                    "renderAd"
                )
                // The non-null assertion on mActivity relies on the null check at the top of this
                // block.
                adDelegate?.renderAd(
                    data,
                    mActivity!!,
                    mViewGroup
                )

            }
        } catch (e: NullPointerException) {
            // Only NullPointerException is caught here, so any other exception from the delegate
            // propagates to the caller.
            e.printStackTrace()
        }
    }

    /**
     * 渲染广告
     *@param cAdData
     */
    private fun renderAd(cAdData: CAdData<*>) {
        // With no host view group, nothing is rendered and no listeners are registered.
        if (mViewGroup == null) return
        val clickViews = ArrayList<View?>()
        // Both views are looked up by fixed ids inside the host. If the container is absent, null
        // is added to clickViews.
        val mAdContainer = mViewGroup?.findViewById<View>(R.id.unique_ad_container)
        val closeView = mViewGroup?.findViewById<View>(R.id.unique_iv_close)
        // The close button releases the delegate and the ad data before notifying closeCall.
        closeView?.setOnClickListener {
            destroy()
            closeCall?.back()
        }
        clickViews.add(mAdContainer)
        // Types 1 to 3 render through a delegate, and type 4 shows full screen only while the app
        // is in the foreground. For any other value nothing is drawn, but clicks and listeners are
        // still registered below.
        when (cAdData.renderType) {
            1, 2, 3 -> {
                render(cAdData)
            }
            4 -> {
                if (BaseApp.isAppForeground) {
                    MStatNew.hitAdLoadStatistics(
                        2,
                        3,
                        "renderScreen"
                    )
                    cAdData.renderScreen(mActivity)

                }
            }

        }
        // The same list is passed for both view parameters.
        cAdData.registerClickView(mActivity, mViewGroup, clickViews, clickViews)
        cAdData.setAdEventListener(object : AdEventListener {
            override fun onAdClick(view: View?) {
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告点击")
            }

            override fun onAdShow() {
                // The exposure callback receives true before the exposure statistic is sent.
                exposureCall?.back(true)
                MStatNew.hitAdLoadStatistics(
                    2,
                    4,
                    "插屏曝光",
                    cAdData.getConfig().posId,
                    cAdData.getAdType().toString()
                )
                Log.d(
                    "adSdkDemo",
                    "adSdkDemo **** event: 广告曝光" + System.currentTimeMillis()
                )
            }

            override fun onRenderFail() {
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告渲染失败")
            }

            override fun onAdSkip() {
                Log.d("adSdkDemo", "adSdkDemo **** event: 广告跳过")
            }

            override fun onAdClose() {
                // Unlike the close button, this path notifies closeCall without calling destroy().
                closeCall?.back()
            }

            override fun timeOver() {

            }
        })

        cAdData.setDislikeListener(object : DislikeListener {

            override fun onCancel() {

            }

            override fun onSelected(position: Int, value: String?) {
                Log.d("adSdkDemo", "adSdkDemo **** dislike: $value")
                // The host is hidden before the outer listener is told which option was chosen.
                mViewGroup?.visibility = View.GONE
                dislikeListener?.onSelected(position, value)
            }
        })
    }


    /**
     * References are kept after release, so a later load reuses the same fields.
     */
    fun destroy() {
        adDelegate?.onDestroy()
        mCadData?.destroy()
    }


    /**
     * Like the other callback setters, this stores the callback and returns the instance so calls
     * can be chained before load().
     */
    fun errorCall(errorCall: DCall<String>?): G5AdInsert {
        this.errorCall = errorCall
        return this
    }


    fun exposureCall(exposureCall: DCall<Boolean>?): G5AdInsert {
        this.exposureCall = exposureCall
        return this
    }


    fun load(): G5AdInsert {

        // While the lock is active, no request is made and none of the callbacks ever fire.
        if (AppCache.Lock.isLock()) return this

        // Every request parameter comes from the fields set in with().
        val adParams = BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosId)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setAdWidth(mWidth)
            .setAdHeight(mHeight)
            .setPosition(mAdPosition)
            .setParentView(mViewGroup)

        MStatNew.hitAdLoadStatistics(
            2,
            1,
            "AdImage"
        )
        MixAdLoader.getInstance().loadInsertAd(adParams.build(), object : AdCallBack<CAdData<*>> {
            override fun onAdLoad(cAdData: CAdData<*>) {
                MStatNew.hitAdLoadStatistics(
                    2, 2,
                    "插屏加载成功",
                    cAdData.getConfig().posId,
                    cAdData.getAdType().toString()
                )
                mCadData = cAdData

                // Success is posted to the activity's UI thread, while renderAd runs immediately
                // on the callback's own thread. The posted callback may therefore run after
                // rendering has begun, and it is skipped when mActivity is null.
                mActivity?.runOnUiThread { successCall?.back(cAdData) }
                //插屏
                renderAd(cAdData)
            }

            override fun onAdFail(s: String?) {
                MStatNew.hitAdLoadStatistics(
                    2,
                    5, s
                )
                // The failure message is posted to the UI thread; nothing is rendered and mCadData
                // keeps its previous value.
                mActivity?.runOnUiThread { errorCall?.back(s) }
            }
        })
        return this
    }


    fun successCall(successCall: DCall<CAdData<*>>): G5AdInsert {
        this.successCall = successCall
        return this
    }


    companion object {

        /**
         * Only stores the arguments in a new instance; no request is made until load() is called.
         */
        fun with(
            activity: Activity?,
            page: String?,
            position: Int,
            viewGroup: ViewGroup?,
            adPosId: Int, width: Int, height: Int
        ): G5AdInsert {
            return G5AdInsert().apply {
                mActivity = activity
                mPage = page
                mAdPosition = position
                mViewGroup = viewGroup
                mPosId = adPosId
                mWidth = width
                mHeight = height
            }
        }

    }
}
