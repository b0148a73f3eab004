/*
 * Loads a rewarded video ad and an interstitial ("insert") ad through one
 * MixAdLoader.loadVideoWithInsertAd request, then reports the outcome to an IRewardVideoWithInsert
 * and to optional DCall callbacks. Callers build an instance with with(), attach callbacks, and
 * call load(), which runs guard checks before doLoad() sends both configs and both callback
 * objects. The video callback shows the ad, tracks whether a reward arrived between exposure and
 * close, and reports completion with false. The insert callback renders into a container view and
 * reports completion with true when it closes. Companion fields throttle requests across all
 * instances, and InsertHolder tracks the current insert ad and its render delegate process-wide;
 * finished or rejected ads are released through enqueuePlayedOrFailed.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meltezo.base.sdk.R as SdkR
import com.meltezo.base.sdk.ad.AdDestroyManager
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdData
import com.meltezo.base.sdk.ad.api.CAdVideoData
import com.meltezo.base.sdk.ad.api.ICAdData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.AdEventListener
import com.meltezo.base.sdk.ad.callback.Call
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.DislikeListener
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.delegate.IAdDelegate
import com.meltezo.base.sdk.ad.model.AdInfoEntity
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.interfaces.IRewardVideoWithInsert
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.b.base.tool.JsApkUtils
import com.velvidex.b.base.tool.SpanUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MScreen
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import database.AdLog
import database.AdSession
import java.lang.ref.WeakReference
import kotlin.random.Random

/**
 * One instance serves one load request. Callback setters should run before load(), because the
 * cooldown branch of load() can call errorCall synchronously. The callback objects read
 * successCall and errorCall when an event fires, not when they are created.
 */
class G5AdVideoWithInsert {

    private var mActivity: Activity? = null
    /**
     * Passed to both request configs as the ad page.
     */
    private var mPage: String? = null
    private var mAdPosition: Int = 0
    /**
     * Tips for the styled toast shown after a video loads; a null list means no toast is shown.
     */
    private var mToast: TipList? = null
    /**
     * Placement id for the video request; mPosIdInsert is for the insert request and is also
     * compared against configured image ids in render().
     */
    private var mPosId: Int = 0
    private var mPosIdInsert: Int = 0
    /**
     * Set to 650 and 350 by with(); only the insert config uses these sizes.
     */
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    /**
     * Container for insert rendering, captured once in with(). If it is null, renderAd() reports a
     * failure and releases the ad.
     */
    private var mViewGroup: ViewGroup? = null

    /**
     * Can be called from both the insert load path and the video load path, so one load may
     * produce two success calls.
     */
    private var successCall: DCall<ICAdData<*>>? = null
    private var errorCall: DCall<String>? = null
    private var exposureCall: DCall<Boolean>? = null
    /**
     * Start of the current request, measured against timeOut when the video arrives.
     */
    private var startTimeStamp: Long = 0L
    /**
     * 是否应发放奖励
     */
    @Volatile
    private var shouldReward: Boolean = false

    /**
     * Receives videoComplete: the first argument is false for the video and debug-skip paths, and
     * true when the insert ad closes.
     */
    private var iRewardVideo: IRewardVideoWithInsert? = null

    companion object {
        /**
         * Read from AppCache once per process. It serves both as the in-flight window in load()
         * and as the maximum acceptable video load time.
         */
        val timeOut: Long by lazy { AppCache.Group.data.videoTimeout }
        //防止重复请求视频广告接口
        var onVideo: Boolean = false
        /**
         * Shared by all instances; set in doLoad() and compared with timeOut to detect a stale
         * in-flight flag.
         */
        var lastRequestMills: Long = 0
        /**
         * Set after a rewarded video close or an insert close. Zero means nothing has completed
         * yet, which disables the 3-second cooldown.
         */
        var lastCompleteMills: Long = 0
        /**
         * Copies the arguments into a new instance, fixes the insert size at 350x650 and takes the
         * container from NativeCallJs.G5.getFrameLayout() at creation time.
         */
        fun with(
            activity: Activity?,
            page: String?,
            adPosition: Int,
            posId: Int,
            posIdInsert: Int,
            toastTips: TipList? = null,
            rewardVideo: IRewardVideoWithInsert?
        ): G5AdVideoWithInsert {
            val g5AdVideo = G5AdVideoWithInsert()
            g5AdVideo.mActivity = activity
            g5AdVideo.mPage = page
            g5AdVideo.mAdPosition = adPosition
            g5AdVideo.iRewardVideo = rewardVideo
            g5AdVideo.mToast = toastTips
            g5AdVideo.mPosId = posId
            g5AdVideo.mPosIdInsert = posIdInsert
            g5AdVideo.mHeight = 650
            g5AdVideo.mWidth = 350
            g5AdVideo.mViewGroup = NativeCallJs.G5.getFrameLayout()
            return g5AdVideo
        }
    }

    /**
     * 频繁观看视频时的回调
     */
    private var timeIllegalCall: Call? = null

    /**
     * 加载
     */
    fun load(): G5AdVideoWithInsert? {
        // Each early exit returns this rather than null, so a chained caller still gets the
        // instance even though nothing was requested.
        if (!MixAdManager.isCanExposure()) {
            MToast.show("今日观看视频数已达上限，请明日再来~")
            return this
        }
        // A set flag only blocks loading for timeOut ms after the last request. For example, with
        // timeOut = 10000, a request made 4000 ms ago shows the toast and returns, while one made
        // 12000 ms ago is treated as stale and cleared.
        if (onVideo) {
            val duration = System.currentTimeMillis() - lastRequestMills
            if (duration < timeOut) {
                //加载中
                MToast.show("广告加载中请稍后再试~")
                return this
            }
            onVideo = false
        }
        if (!MixAdManager.isAdSdkValid()) {
            MToast.showDebug("初始化未完成")
            return this
        }

        // test
        if (BaseApp.isDebug && MStore.getBoolean("key_debug_ad_skip", false)) {
            var ecpmhh: Int = MStore.getInt("key_debug_ad_skip_ecpm", 100)
            if (ecpmhh == -1) {
                ecpmhh = Random.nextInt(100)
            }
            iRewardVideo?.videoComplete(false, ecpmhh, 0, MixAdManager.getSdkVersion(), "")
            return this
        }

        // Cooldown after the last completion. The shown seconds use integer division: 1200 ms
        // elapsed gives 3 - 1 = 2, and exactly 3000 ms is still blocked and shows 0.
        val timeIllegal = System.currentTimeMillis() - lastCompleteMills
        if (lastCompleteMills != 0L && timeIllegal <= 3 * 1000L) {
            MToast.show("不能频繁观看视频，请于${3 - timeIllegal / 1000}秒后重试")
            errorCall?.back("频繁观看视频")
            timeIllegalCall?.back()
            return this
        }
        MStatNew.hitAdLoadStatistics(
            1,
            11,
            "G5 AdVideo"
        )
        AdSession("cocosLoadVideo")
            .setResult(10000, "G5AdVideo loadVideo")
            .report()

        // doLoad() returns null only when there is no activity.
        return doLoad()
    }

    private fun doLoad(): G5AdVideoWithInsert? {
        // Returning before onVideo is set means a missing activity never leaves the throttle flag
        // stuck.
        val activity = this.mActivity ?: return null
        // The flag is raised before the request, so a second load() within timeOut is rejected
        // even if no callback has fired yet.
        onVideo = true
        startTimeStamp = System.currentTimeMillis()
        lastRequestMills = startTimeStamp
        MStatNew.hitAdLoadStatistics(
            1,
            1,
            "AdVideo"
        )
        // The two callbacks are independent. Each clears onVideo on its own failure and may call
        // successCall or errorCall separately.
        MixAdLoader.getInstance().loadVideoWithInsertAd(
            activity, genInsertConfig(), genInsertCallBack(), genVideoConfig(), genVideoCallBack()
        )
        return this
    }

    /**
     * Setters return this for chaining; passing null removes the callback.
     */
    fun errorCall(errorCall: DCall<String>?): G5AdVideoWithInsert {
        this.errorCall = errorCall
        return this
    }

    fun exposureCall(exposureCall: DCall<Boolean>?): G5AdVideoWithInsert {
        this.exposureCall = exposureCall
        return this
    }

    fun successCall(successCall: DCall<ICAdData<*>>?): G5AdVideoWithInsert {
        this.successCall = successCall
        return this
    }

    /**
     * 插屏广告配置
     */
    private fun genInsertConfig(): BaseAdRequestConfig {
        // Unlike the video config, this one carries the container and a fixed size, because the
        // insert ad is drawn into the page rather than shown full screen.
        return BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosIdInsert)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setAdWidth(mWidth)
            .setAdHeight(mHeight)
            .setPosition(mAdPosition)
            .setParentView(mViewGroup)
            .build()
    }

    /**
     * 加载广告回调
     */
    private fun genInsertCallBack(): AdCallBack<CAdData<*>> {
        return object : AdCallBack<CAdData<*>> {
            /**
             * Replaces any earlier insert ad with the new one, then shows the new one on the UI
             * thread.
             */
            override fun onAdLoad(ad: CAdData<*>) {
                AdLog.log("adSdkDemo G5AdVideoWithInsert: 插屏广告加载成功,insertIsShowing=${InsertHolder.insertIsShowing},old=${InsertHolder.mInsertCAdData?.get()}, new=$ad")
                if (InsertHolder.insertIsShowing) {
                    AdLog.log("adSdkDemo G5AdVideoWithInsert: 插屏广告正在显示，需要关闭之前的广告")
                }
                // 加载成功
                AdSession("cocosLoadVideo")
                    .setResult(3501, "插屏广告加载成功")
                    .appendPath("onAdLoad: insertIsShowing=${InsertHolder.insertIsShowing}, old=${InsertHolder.mInsertCAdData?.get()}, new=$ad")
                    .report()
                // Closes the previously held insert ad first. If its weak reference was already
                // cleared, nothing is closed.
                InsertHolder.mInsertCAdData?.get()?.closeForce()
                // The flag is set before rendering; enqueuePlayedOrFailed and the insert onAdClose
                // clear it again.
                InsertHolder.insertIsShowing = true
                MStatNew.hitAdLoadStatistics(
                    2,
                    2,
                    "插屏加载成功",
                    ad.config.posId,
                    ad.adType.toString()
                )
                ad.setAsRewardVideoAd(true) // 视频类，，当作激励视频
                // Held weakly so the holder does not keep the ad alive. enqueuePlayedOrFailed
                // compares by identity against this reference to decide whether to clear the
                // holder.
                InsertHolder.mInsertCAdData = WeakReference(ad)
                // renderAd touches views, so it runs on the UI thread. With no activity, neither
                // success nor rendering happens.
                mActivity?.runOnUiThread {
                    successCall?.back(ad)
                    renderAd(ad)
                }
            }

            override fun onAdFail(fail: String?) {
                // 加载失败
                AdSession("cocosLoadVideo")
                    .setResult(3502, "插屏广告加载失败")
                    .appendPath("onAdFail: fail=$fail")
                    .report()
                MStatNew.hitAdLoadStatistics(
                    2,
                    5,
                    fail
                )
                // Clears the throttle so the next load() is not blocked by this failed request.
                onVideo = false
                mActivity?.runOnUiThread { errorCall?.back(fail) }
            }
        }
    }


    /**
     * 视频广告配置
     */
    private fun genVideoConfig(): BaseAdRequestConfig {
        // Carries only placement, page and position; the video is shown full screen by the SDK.
        return BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosId)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setPosition(mAdPosition)
            .build()
    }

    /**
     * 加载广告回调
     */
    private fun genVideoCallBack(): AdCallBack<CAdVideoData<*>> {
        return object : AdCallBack<CAdVideoData<*>> {
            /**
             * Discards late arrivals, shows an optional toast, then either shows the ad with a
             * reward listener or rejects it by renderType.
             */
            override fun onAdLoad(ad: CAdVideoData<*>) {
                // 加载成功
                MStatNew.hitAdLoadStatistics(
                    1,
                    2,
                    "激励视频加载成功",
                    ad.config.posId,
                    ad.adType.toString()
                )
                // Reuses the session the SDK attached to the ad when there is one, so these path
                // entries join the same report.
                val adSession = ad.adSession ?: AdSession("cocosLoadVideo")
                adSession.appendPath("G5AdVideo(onAdLoad):renderType=${ad.renderType},adType=${ad.adType}")

                // Example: if the ad arrives at startTimeStamp + timeOut + 1 ms, it is reported as
                // timed out, released unshown, and errorCall runs on the current thread rather
                // than being posted.
                val loadTimeDuration = System.currentTimeMillis() - startTimeStamp
                if (loadTimeDuration > timeOut) {
                    adSession.appendPath("G5AdVideo(onAdLoad):加载超时")
                        .setResult(3001, "加载超时")
                        .report()
                    errorCall?.back("加载超时")
                    MLog.e("G5AdVideoWithInsert", "onAdLoad: 加载超时")
                    onVideo = false
                    enqueuePlayedOrFailed(ad)
                    return
                }
                // The check happens now, so a successCall set later is not posted for this ad.
                if (successCall != null)
                    mActivity?.runOnUiThread {
                        successCall?.back(ad)
                    }
                //插入广告提醒toast
                mToast?.also {
                    // Inflated without a parent; if the layout root is not a TextView, the cast
                    // yields null and no toast is shown.
                    val textView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.custom_toast_view, null) as? TextView
                    if (null != textView) {
                        val span = SpanUtils.with(textView).apply {
                            for (tip in it) {
                                if (tip.newline) {
                                    append("\n")
                                }
                                append(tip.content).setForegroundColor(Color.parseColor(tip.color))
                            }
                        }
                        span.create()
                        MToast.showView(textView)
                    }
                }
                // Only renderType 1 is shown. Any other value is reported, sent to errorCall and
                // released.
                when (ad.renderType) {
                    1 -> {
                        adSession.appendPath("G5AdVideo(onAdLoad):startShow, mActivity=$mActivity, valid=${ad.isAdEntityValid}")
                            .setResult(3100, "AdRenderType.NATIVE=true")
                            .report()
                        MStatNew.hitAdLoadStatistics(
                            1,
                            3
                        )
                        // The listener is installed before showAd so that exposure, reward and
                        // close events reach this code.
                        ad.setRewardAdListener(object : RewardVideoAdListener {
                            override fun onVideoComplete() {
                                MLog.d(
                                    "G5AdVideoWithInsert",
                                    "==onVideoComplete autoCloseAd:${AppCache.Group.data.autoCloseAd}"
                                )
                                // With autoCloseAd on, the top activity is finished unless its
                                // simple class name is AppActivity. The onAdClose() called here is
                                // this listener's own method, so the reward path runs before
                                // finish. The return exits onVideoComplete because apply is
                                // inline.
                                if (AppCache.Group.data.autoCloseAd) {
                                    BaseApp.topActivity?.apply {
                                        if (javaClass.kotlin.simpleName == "AppActivity") {
                                            return
                                        }
                                        onAdClose()
                                        finish()
                                    }
                                }
                            }

                            override fun onDownloadNotInstall(entity: ApkEntity?) {
                                MLog.d("G5AdVideoWithInsert", "onDownloadNotInstall $entity")
                                // Only a non-null entity is forwarded to the JavaScript side.
                                entity?.apply { JsApkUtils.notifyApkEntity("ad#notify_download_not_install", this) }
                            }

                            override fun onAdClick(entity: AdInfoEntity?) {
                            }

                            override fun onDownLoading(downloaded: Long, total: Long) {
                                MLog.d("G5AdVideoWithInsert", "==onDownLoading")
                            }

                            override fun onDownloadFinished() {
                                MLog.d("G5AdVideoWithInsert", "==onDownloadFinished")
                            }

                            override fun onDownloadStart() {
                                MLog.d("G5AdVideoWithInsert", "==onDownloadStart")
                            }

                            override fun onInstalled(entity: ApkEntity?) {
                                MLog.d("G5AdVideoWithInsert", "==onInstalled $entity")
                                JsApkUtils.notifyOpenApp(entity)
                            }

                            override fun onReward(entity: AdInfoEntity?) {
                                MLog.d("G5AdVideoWithInsert", "==onReward")
                                // The reward counts only if it arrives after exposure, because
                                // onAdShow and onAdShowV2 reset the flag to false.
                                shouldReward = true
                            }

                            override fun onAdClose() {
                                // When DoubleClick.doubleClick(3000L) returns true, the ad is only
                                // released, with no reward or error reported. An SDK close that
                                // follows the autoCloseAd call to onAdClose can land here.
                                if (DoubleClick.doubleClick(3000L)) {
                                    // 防止重复点击
                                    enqueuePlayedOrFailed(ad)
                                    return
                                }
                                MLog.d("G5AdVideoWithInsert", "==onAdClose")
                                // 加载视频，并且播放完成
                                onVideo = false
                                // 回调视频
                                if (null != iRewardVideo && shouldReward) {
                                    iRewardVideo?.videoComplete(
                                        false,
                                        ad.config.coefEcpm.toInt(),
                                        ad.config.adid,
                                        MixAdManager.getSdkVersion(),
                                        ad.config.hid,
                                        ad.adType
                                    )
                                    lastCompleteMills = System.currentTimeMillis()
                                } else if (!shouldReward) {
                                    errorCall?.back("未完成播放")
                                    MToast.cancelView()
                                }
                                // The ad is released after every close that passes the repeat
                                // check.
                                enqueuePlayedOrFailed(ad)
                            }

                            // Handles exposure the same way as onAdShow but with a different
                            // result code. It clears shouldReward so only a reward after this
                            // exposure counts.
                            override fun onAdShowV2(
                                posId: String?,
                                itemId: String?,
                                isVideoAd: Boolean
                            ) {
                                adSession.appendPath("onAdShowV2")
                                    .setResult(3102, "onAdShowV2")
                                    .report()
                                exposureCall?.back(true)
                                MStatNew.hitAdLoadStatistics(
                                    1,
                                    4,
                                    "激励视频曝光",
                                    ad.config.posId,
                                    ad.adType.toString()
                                )
                                shouldReward = false
                            }

                            override fun onAdShow() {
                                adSession.appendPath("onAdShow")
                                    .setResult(3101, "onAdShow")
                                    .report()
                                exposureCall?.back(true)
                                MStatNew.hitAdLoadStatistics(
                                    1,
                                    4,
                                    "激励视频曝光",
                                    ad.config.posId,
                                    ad.adType.toString()
                                )
                                shouldReward = false
                            }

                            override fun onSkipped() {
                                MLog.d("G5AdVideoWithInsert", "==onSkipped")
                            }
                        })
                        // Shows the ad in the current activity; later lifecycle events arrive
                        // through the listener above.
                        ad.showAd(mActivity)
                    }
                    else -> {
                        // Any renderType other than 1 is rejected: the ad is reported, sent to
                        // errorCall and released, and the throttle is cleared.
                        adSession.appendPath("G5AdVideo(onAdLoad)")
                            .setResult(3002, "AdRenderType.NATIVE=false").report()
                        errorCall?.back("AdRenderType.NATIVE=false")
                        onVideo = false
                        enqueuePlayedOrFailed(ad)
                    }
                }
            }

            override fun onAdFail(fail: String?) {
                // 加载失败
                MStatNew.hitAdLoadStatistics(
                    1,
                    5,
                    fail
                )
                // Posted only when a callback is set; onVideo is cleared in either case.
                if (errorCall != null) {
                    mActivity?.runOnUiThread { errorCall?.back(fail) }
                }
                onVideo = false
            }
        }
    }

    /**
     * Hands the ad, which may be null, to AdDestroyManager. Example: if the held insert reference
     * has been cleared and null is passed, get() returns null, null === null holds, and the holder
     * is reset too.
     */
    fun enqueuePlayedOrFailed(ad: ICAdData<*>?) {
        AdDestroyManager.getInstance().enqueuePlayedOrFailed(ad)
        if (InsertHolder.mInsertCAdData?.get() === ad) {
            InsertHolder.mInsertCAdData = null
            InsertHolder.insertIsShowing = false
        }
    }

    /**
     * 插屏广告状态
     */
    object InsertHolder {
        @Volatile
        var insertIsShowing = false
        @Volatile
        var mInsertCAdData: WeakReference<CAdData<*>>? = null
        @Volatile
        var adDelegate: WeakReference<IAdDelegate?>? = null
    }

    private fun releaseRenderDelegate() {
        // onDestroy runs only if the delegate is still reachable; the field is cleared either way.
        InsertHolder.adDelegate?.get()?.onDestroy()
        InsertHolder.adDelegate = null
    }

    /**
     * Chooses a render delegate by renderType and draws the ad into mViewGroup. When an image
     * renders, the container gets a white background for adType 1014 if mPosIdInsert matches
     * either configured staticImage or fixedImage id; otherwise it gets 10 dp padding on every
     * side.
     */
    private fun render(ad: CAdData<*>?) {
        try {
            val application = mActivity
            if (application != null && ad != null) {
                val delegate = MixAdManager.getDelegate(ad.renderType)?.setRenderImageCallback {
                    if (AppCache.Group.data.adIds.staticImage == mPosIdInsert || AppCache.Group.data.adIds.fixedImage == mPosIdInsert) {
                        if (ad.adType == 1014) {
                            mViewGroup?.setBackgroundColor(Color.WHITE)
                        }
                    } else {
                        val dp10 = MScreen.dp2px(10)
                        mViewGroup?.setPadding(
                            dp10,
                            dp10,
                            dp10,
                            dp10
                        )
                    }
                }?.setAdClickCallback {
                }
                // Stored before renderAd so that destroy() can reach the delegate even while
                // rendering is in progress.
                InsertHolder.adDelegate = WeakReference(delegate)
                MStatNew.hitAdLoadStatistics(
                    2,
                    3,
                    "renderAd"
                )
                delegate?.renderAd(ad, application, mViewGroup)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            releaseRenderDelegate()
            enqueuePlayedOrFailed(ad)
        }
    }

    /**
     * Runs on the UI thread from the insert onAdLoad. It wires click, close, event and dislike
     * handling, then renders according to renderType.
     */
    private fun renderAd(ad: CAdData<*>) {
        var adSession = AdSession("cocosLoadVideo")
        val container = mViewGroup ?: run {
            adSession
                .setResult(3511, "renderAd fail")
                .appendPath("mViewGroup is null")
                .report()
            enqueuePlayedOrFailed(ad)
            return
        }

        adSession
            .setResult(3510, "renderAd")
            .appendPath("renderAd: renderType=${ad.renderType}, adType=${ad.adType}")
            .report()

        // Looked up by SDK resource ids. A missing view leaves a null entry, and the same list is
        // passed as both click lists to registerClickView.
        val clickViews = mutableListOf<View?>(container.findViewById(SdkR.id.unique_ad_container))
        val closeView = container.findViewById<View>(SdkR.id.unique_iv_close)
        // The close button calls destroy(), which releases the delegate and the held insert ad.
        closeView?.setOnClickListener { destroy() }
        ad.setAdEventListener(object : AdEventListener {
            override fun onAdClick(view: View?) {
                adSession
                    .setResult(3521, "插屏广告点击")
                    .appendPath("onAdClick: ad=$ad")
                    .report()
                MLog.d("adSdkDemo", "adSdkDemo **** event: 广告点击")
                // Sets the same per-instance reward flag that the video path uses.
                shouldReward = true
            }

            // Reports completion with true regardless of shouldReward, starts the 3-second
            // cooldown and releases the ad.
            override fun onAdClose() {
                adSession
                    .setResult(3524, "插屏广告关闭")
                    .appendPath("onAdClose: ad=$ad")
                    .report()
                MLog.d("G5AdVideoWithInsert", "==onAdClose: ${InsertHolder.mInsertCAdData?.hashCode() ?: 0}")
                InsertHolder.insertIsShowing = false
                onVideo = false
                iRewardVideo?.videoComplete(
                    true,
                    ad.config.coefEcpm.toInt(),
                    ad.config.adid,
                    MixAdManager.getSdkVersion(),
                    ad.config.hid,
                    ad.adType
                )
                lastCompleteMills = System.currentTimeMillis()
                enqueuePlayedOrFailed(ad)
            }

            override fun onAdShow() {
                adSession
                    .setResult(3520, "插屏广告曝光")
                    .appendPath("onAdShow: ad=$ad")
                    .report()
                MLog.d("adSdkDemo", "adSdkDemo **** event: 广告曝光${System.currentTimeMillis()},ad = ${ad.hashCode()}")
                exposureCall?.back(true)
                // Exposure resets the reward flag, so only a click after showing sets it again.
                shouldReward = false
                MStatNew.hitAdLoadStatistics(
                    2,
                    4,
                    "插屏曝光",
                    ad.config.posId,
                    ad.adType.toString()
                )
            }

            override fun onAdSkip() {
                adSession
                    .setResult(3522, "插屏广告跳过")
                    .appendPath("onAdSkip: ad=$ad")
                    .report()
                MLog.d("adSdkDemo", "adSdkDemo **** event: 广告跳过")
            }

            // Render failure releases the ad, which also clears InsertHolder if this ad is the
            // held one.
            override fun onRenderFail() {
                adSession
                    .setResult(3530, "插屏广告渲染失败")
                    .appendPath("onRenderFail: ad=$ad")
                    .report()
                MLog.d("adSdkDemo", "adSdkDemo **** event: 广告渲染失败")
                enqueuePlayedOrFailed(ad)
            }

            // Only reported; the ad stays held until it closes or is destroyed.
            override fun timeOver() {
                adSession
                    .setResult(3523, "插屏广告timeOver")
                    .appendPath("timeOver: ad=$ad")
                    .report()
            }
        })
        ad.setDislikeListener(object : DislikeListener {
            override fun onSelected(position: Int, value: String?) {
                MLog.d("adSdkDemo", "adSdkDemo **** dislike: $value")
                // Hides the container without releasing the ad or clearing InsertHolder.
                mViewGroup?.visibility = View.GONE
            }
            override fun onCancel() {
            }
        })

        // renderTypes 1 to 3 render inline through a delegate, and 4 renders full screen only
        // while the app is in the foreground. Other values skip rendering but still reach
        // registerClickView.
        when (ad.renderType) {
            1,
            2,
            3 -> {
                adSession.setResult(3512, "renderAd: renderAd")
                    .appendPath("renderAd: renderType=${ad.renderType}")
                    .report()
                render(ad)
            }
            4 -> {
                adSession.setResult(3513, "renderAd: renderScreen")
                    .appendPath("renderAd: renderType=SCREEN")
                    .report()
                // In the background the screen ad is released instead of shown, and the method
                // returns before click registration.
                if (!BaseApp.isAppForeground) {
                    enqueuePlayedOrFailed(ad)
                    return
                }
                adSession
                    .setResult(3514, "renderAd: renderScreen start")
                    .appendPath("renderAd: renderScreen start, mActivity=$mActivity")
                    .report()
                MStatNew.hitAdLoadStatistics(
                    2,
                    3,
                    "renderScreen"
                )
                ad.renderScreen(mActivity)
            }
        }
        // Reached after inline rendering, a foreground screen render, or an unmatched renderType.
        ad.registerClickView(mActivity, container, clickViews, clickViews)
    }

    /**
     * Destroys the render delegate and then releases the held insert ad; with no held ad, null is
     * passed and the holder is reset.
     */
    fun destroy() {
        releaseRenderDelegate()
        enqueuePlayedOrFailed(InsertHolder.mInsertCAdData?.get())
    }

}
