/*
 * Loads and shows a rewarded video ad through MixAdLoader, and turns its callbacks into reward,
 * exposure and error callbacks for the caller. A caller builds an instance with with(), attaches
 * callbacks through the chained setters, then calls load(). load() checks, in order, the exposure
 * allowance, an in-flight request, SDK readiness, a debug skip and a three-second cooldown before
 * doLoad() sends the request. The companion's onVideo, lastRequestMills and lastCompleteMills are
 * shared by every instance, so one pending or just-finished video blocks new loads from any
 * caller. Within an instance, onReward sets shouldReward and onAdClose reads it to choose between
 * videoComplete and the error path.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import com.meltezo.base.sdk.ad.MixAdLoader
import com.meltezo.base.sdk.ad.api.CAdVideoData
import com.meltezo.base.sdk.ad.callback.AdCallBack
import com.meltezo.base.sdk.ad.callback.Call
import com.meltezo.base.sdk.ad.callback.DCall
import com.meltezo.base.sdk.ad.callback.RewardVideoAdListener
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig
import com.meltezo.base.sdk.ad.model.AdInfoEntity
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.velvidex.b.base.R
import com.velvidex.b.base.ad.MixAdManager
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.b.base.tool.JsApkUtils
import com.velvidex.b.base.tool.SpanUtils
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.DoubleClick
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import database.AdSession
import kotlin.random.Random

class G5AdVideo {
    companion object {
        private const val TAG = "G5AdVideo"

        /**
         * Read once on first access and then fixed for the process. It bounds how long onVideo
         * blocks new loads and how late onAdLoad may arrive before the ad is dropped.
         */
        val timeOut: Long by lazy {
            AppCache.Group.data.videoTimeout
        }

        /**
         * Only stores the arguments; nothing is requested until load() is called. A null activity
         * is accepted here, but it makes doLoad() return null without requesting.
         */
        fun with(activity: Activity?, page: String?, adPosition: Int, posId: Int,
                 video: IRewardVideo?, toast: TipList? = null): G5AdVideo {
            val g5AdVideo = G5AdVideo()
            g5AdVideo.mActivity = activity
            g5AdVideo.mPage = page
            g5AdVideo.mAdPosition = adPosition
            g5AdVideo.iRewardVideo = video
            g5AdVideo.mToast = toast
            g5AdVideo.mPosId = posId
            return g5AdVideo
        }

        /**
         * Set when a request starts and cleared on failure, timeout, a non-native render type or
         * close. load() treats it as stale once timeOut has passed since lastRequestMills, so a
         * lost callback cannot block loading forever.
         */
        var onVideo = false
        var lastRequestMills: Long = 0
        var lastCompleteMills: Long = 0 // 视频观看完成时间 用于避免 视频观看完成后立即再次加载视频的情况
    }

    private var mActivity: Activity? = null
    private var mPage: String? = null
    private var mAdPosition: Int = 0
    private var mPosId: Int = 0
    private var mToast: TipList? = null
    private var successCall: DCall<CAdVideoData<*>>? = null
    private var iRewardVideo: IRewardVideo? = null
    private var exposureCall: DCall<Boolean>? = null
    private var errorCall: DCall<String>? = null
    private var timeIllegalCall: Call? = null
    @Volatile
    private var shouldReward = false
    private var startTimeStamp : Long = 0
    /**
     * Each setter returns this so calls can be chained before load(); callbacks left unset are
     * simply skipped.
     */
    fun successCall(next: DCall<CAdVideoData<*>>): G5AdVideo {
        successCall = next
        return this
    }

    fun exposureCall(next: DCall<Boolean>): G5AdVideo {
        exposureCall = next
        return this
    }

    fun errorCall(next: DCall<String>): G5AdVideo {
        errorCall = next
        return this
    }

    /**
     * Returns this whenever a gate stops the load. It returns null only through doLoad() when no
     * activity was given; results arrive later through the callbacks.
     */
    fun load(): G5AdVideo? {
        // 全局开关
        if (!MixAdManager.isCanExposure) {
            MToast.show("今日观看视频数已达上限，请明日再来~")
            return this
        }
        // 避免重复加载, 并在长时间未收到广告回调后自动恢复
        if (onVideo) {
            // With a timeOut of 30000, a request started 10 s ago shows the busy toast. One
            // started 40 s ago clears onVideo and lets the load continue.
            if (System.currentTimeMillis() - lastRequestMills < timeOut) {
                MToast.show("广告加载中请稍后再试~")
                return this
            } else {
                onVideo = false
            }
        }
        if (!MixAdManager.adSdkIsValid()) {
            MToast.showDebug("初始化未完成")
            return this
        }
        // 添加调试直接跳过视频
        if (BaseApp.isDebug && MStore.getBoolean("key_debug_ad_skip", false)) {
            var ecpm = MStore.getInt("key_debug_ad_skip_ecpm", 100)
            if (ecpm == -1) {
                ecpm = Random.nextInt(100)
            }
            iRewardVideo?.videoComplete(ecpm, 0, MixAdManager.sdkVersion, "")
            return this
        }
        // 添加视频观看的时间间隔
        if (System.currentTimeMillis() - lastCompleteMills <= 3000 && lastCompleteMills != 0L) {
            MToast.show("不能频繁观看视频，请于${3 - (System.currentTimeMillis() - lastCompleteMills) / 1000}秒后重试")
            errorCall?.back("频繁观看视频")
            timeIllegalCall?.back()
            return this
        }
        MStatNew.hitAdDataActionGameRequestVideo("激励视频", mPosId)
        MStatNew.hitAdLoadStatistics(1, 11, "G5 AdVideo")
        AdSession("cocosLoadVideo").setResult(10000, "G5AdVideo loadVideo").report()
        return doLoad()
    }

    private fun doLoad(): G5AdVideo? {
        if (mActivity == null) {
            return null
        }
        val videoConfig = BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosId)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setPosition(mAdPosition)
            .build()
        // Set before loadVideo so a second load() during the request is refused. startTimeStamp
        // also measures the load duration checked in onAdLoad.
        onVideo = true
        startTimeStamp = System.currentTimeMillis()
        lastRequestMills = startTimeStamp
        
        MStatNew.hitAdLoadStatistics(1, 1, "AdVideo")
        MixAdLoader.getInstance().loadVideo(mActivity, videoConfig, object : AdCallBack<CAdVideoData<*>> {
            // errorCall is posted to the UI thread, while onVideo is cleared at once on the
            // callback's own thread.
            override fun onAdFail(reason: String?) {
                MStatNew.hitAdLoadStatistics(1, 5, reason)
                if (errorCall != null) {
                    mActivity?.runOnUiThread({
                        errorCall?.back(reason)
                    })
                }
                onVideo = false
            }

            override fun onAdLoad(cAdData: CAdVideoData<*>) {
                MStatNew.hitAdLoadStatistics(1, 2, "激励视频加载成功", cAdData.config.posId, cAdData.adType.toString())
                val adSession = cAdData.adSession ?: AdSession("cocosLoadVideo")
                adSession.appendPath("G5AdVideo(onAdLoad):renderType=${cAdData.renderType},adType=${cAdData.adType}")
                val duration = System.currentTimeMillis() - startTimeStamp
                // A late load is discarded rather than shown. For example, with a timeOut of
                // 30000, a load arriving after 31000 ms reports a timeout and clears onVideo. In
                // this branch errorCall runs on the callback thread, not through runOnUiThread.
                if (duration > timeOut) {
                    MStatNew.hitAdDataActionVideoLoadTimeout("激励视频", cAdData.config.posId, cAdData.config.adPage,
                            cAdData.adType.toString(), cAdData.config.adid.toString(), duration, timeOut)
                    adSession.appendPath("G5AdVideo(onAdLoad):加载超时").setResult(3001, "加载超时").report()
                    errorCall?.back("加载超时")
                    MLog.e(TAG, "onAdLoad: ${"加载超时"}")
                    onVideo = false
                    return
                }
                // successCall is posted before the render type is checked, so for a non-native ad
                // it fires and then errorCall fires too.
                if (successCall != null) {
                    mActivity?.run {
                        runOnUiThread({
                            successCall?.back(cAdData)
                        })
                    }
                }
                // Tips are appended in order, each in its own color, with a line break before any
                // tip whose newline is true. If the inflated view is not a TextView, the cast
                // yields null and no toast appears. Color.parseColor throws on a malformed color
                // string.
                if (mToast != null) {
                    val toastView = LayoutInflater.from(mActivity).inflate(R.layout.custom_toast_view, null) as? TextView
                    toastView?.let {
                        val builder = SpanUtils.with(it)
                        mToast?.forEach { tips ->
                            if (tips.newline) {
                                builder.append("\n")
                            }
                            builder.append(tips.content).setForegroundColor(Color.parseColor(tips.color))
                        }
                        builder.create()
                        MToast.showView(toastView)
                    }
                }
                // 1 为原生渲染
                if (cAdData.renderType == 1) {
                    // The reward listener is attached before showAd(mActivity) starts playback.
                    adSession.appendPath("G5AdVideo(onAdLoad):startShow, mActivity=${mActivity}, valid=${cAdData.isAdEntityValid}")
                            .setResult(3100, "AdRenderType.NATIVE=true")
                            .report()
                    MStatNew.hitAdLoadStatistics(1, 3)
                    cAdData.apply {
                        setRewardAdListener(object : RewardVideoAdListener {
                            // onAdShow and onAdShowV2 do the same work. If both fire for one show,
                            // exposureCall and the exposure statistic run twice.
                            override fun onAdShow() {
                                adSession.appendPath("onAdShow").setResult(3101, "onAdShow").report()
                                exposureCall?.back(true)
                                MStatNew.hitAdLoadStatistics(1, 4, "激励视频曝光", cAdData.config.posId, cAdData.adType.toString())
                                shouldReward = false
                            }

                            override fun onAdClick(entity: AdInfoEntity?) {

                            }

                            override fun onAdShowV2(cpmFloat: String?, token: String?, isCache: Boolean) {
                                adSession.appendPath("onAdShowV2").setResult(3102, "onAdShowV2").report()
                                exposureCall?.back(true)
                                MStatNew.hitAdLoadStatistics(1, 4, "激励视频曝光", cAdData.config.posId, cAdData.adType.toString())
                                shouldReward = false
                            }

                            // The body runs only when DoubleClick.doubleClick(3000) returns false.
                            // onVideoComplete can call onAdClose directly, ahead of the SDK's own
                            // close callback.
                            override fun onAdClose() {
                                if (!DoubleClick.doubleClick(3000)) {
                                    MLog.d(TAG, "==onAdClose")
                                    onVideo = false
                                    // Reward earned with a listener set: videoComplete is called
                                    // and the cooldown starts. No reward: errorCall fires and the
                                    // tip toast is cancelled. Reward earned but no listener set:
                                    // only onVideo is cleared.
                                    when {
                                        iRewardVideo != null && shouldReward -> {
                                            iRewardVideo?.videoComplete(cAdData.config.coefEcpm.toInt(), cAdData.config.adid, MixAdManager.sdkVersion, cAdData.config.hid, cAdData.adType)
                                            lastCompleteMills = System.currentTimeMillis()
                                        }
                                        !shouldReward -> {
                                            errorCall?.back("未完成播放")
                                            MToast.cancelView()
                                        }
                                    }
                                }
                            }

                            // Only this callback turns shouldReward on, so reaching the end of the
                            // video alone does not pay the reward.
                            override fun onReward(entity: AdInfoEntity?) {
                                MLog.d(TAG, "==onReward")
                                shouldReward = true
                            }

                            override fun onVideoComplete() {
                                MLog.d(TAG, "==onVideoComplete autoCloseAd:${AppCache.Group.data.autoCloseAd}")
                                // When the group config enables autoCloseAd, a close is simulated:
                                // onAdClose runs and the top activity is finished, unless its
                                // simple class name is AppActivity. Whether the reward is paid
                                // still depends on onReward having set shouldReward first.
                                if(AppCache.Group.data.autoCloseAd) {
                                    val activity = BaseApp.topActivity
                                    if(activity != null && activity::class.simpleName != "AppActivity") {
                                        onAdClose()
                                        activity.finish()
                                    }
                                }
                            }

                            override fun onSkipped() {
                                MLog.d(TAG, "==onSkipped")
                            }

                            override fun onDownloadStart() {
                                MLog.d(TAG, "==onDownloadStart")
                            }

                            override fun onDownLoading(current: Long, total: Long) {
                                MLog.d(TAG, "==onDownLoading")
                            }

                            override fun onDownloadFinished() {
                                MLog.d(TAG, "==onDownloadFinished")
                            }

                            // The installed APK entity is handed to JsApkUtils.notifyOpenApp as
                            // received, even when it is null.
                            override fun onInstalled(entity: ApkEntity?) {
                                MLog.d(TAG, "==onInstalled $entity")
                                JsApkUtils.notifyOpenApp(entity)
                            }

                            // Forwarded under the "ad#notify_download_not_install" key only when
                            // the entity is non-null.
                            override fun onDownloadNotInstall(entity: ApkEntity?) {
                                MLog.d(TAG, "onDownloadNotInstall $entity")
                                entity?.let {
                                    JsApkUtils.notifyApkEntity("ad#notify_download_not_install", it)
                                }
                            }
                        })
                        showAd(mActivity)
                    }
                } else {
                    // Non-native ads are reported and rejected, and onVideo is cleared so the next
                    // load() can proceed.
                    adSession.appendPath("G5AdVideo(onAdLoad)").setResult(3002, "AdRenderType.NATIVE=false").report()
                    errorCall?.back("AdRenderType.NATIVE=false")
                    onVideo = false
                }
            }

        })
        // Returns as soon as the request is sent; load success, display and reward are all
        // reported asynchronously.
        return this
    }
}
