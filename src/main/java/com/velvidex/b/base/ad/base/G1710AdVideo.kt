/*
 * Loads and shows a rewarded video ad through MixAdLoader, with a blocking loading dialog, a load
 * timeout, a cooldown between rewarded views and a bounded retry on invalid ads. Callers build an
 * instance with with(), register callbacks with the chained setters, then call load(). load()
 * checks the exposure limit, a debug shortcut and the cooldown, then doLoad() requests the ad and
 * arms a timeout runnable on the main-looper handler. A loaded ad goes to handleAdLoad(), which
 * retries, fails or shows it and wires a RewardVideoAdListener. The callbacks must be set before
 * load(), because load() can invoke them before returning.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import com.meltezo.base.sdk.ad.MixAdCacheManager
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
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import database.AdSession
import kotlin.random.Random

class G1710AdVideo {
    /** 广点通尝试次数  */
    private var gdtRetryCount = 0
    private var skipCall: DCall<Int>? = null
    private var exposureCall: DCall<Boolean>? = null
    private var successCall: DCall<CAdVideoData<*>>? = null
    private var errorCall: DCall<String>? = null
    /**
     * Fired both when the load times out and when the cooldown in load() blocks a request.
     */
    var timeIllegalCall: Call? = null
        private set

    private var mAdPosition: Int = 0

    private var mPage: String? = null
    private var mPosId = 0


    /** 首次加载完成  */
    var hasLoadFinished = false
    var timeout = false
    /**
     * Runs the timeout runnable and the delayed 700 ms retry on the main thread.
     */
    var handler = Handler(Looper.getMainLooper())
    private var iRewardVideo: IRewardVideo? = null
    var activity: Activity? = null
    /**
     * Set by the listener's onReward and cleared before each show; onAdClose reads it to choose
     * between videoComplete and skipCall.
     */
    private var onReward = false

    /**
     * Fires adTimeout seconds after a request unless a result removed it first. It closes the
     * dialog and reports the timeout through timeIllegalCall.
     */
    val runnable = Runnable {
        if (!hasLoadFinished) {
            timeout = true //加载时间过长, 超出预期时长, 标识一下
            dismissLoadingDialog()
            timeIllegalCall?.back()
        }
    }

    private var alertDialog: AlertDialog? = null

    fun showLoadingDialog(activity: Activity) {
        showLoadingDialog(activity, false)
    }

    /**
     * With keepShow true and a dialog already showing, the existing dialog is kept; otherwise any
     * old dialog is dismissed and a new one is built.
     */
    fun showLoadingDialog(activity: Activity, keepShow: Boolean) {
        if (keepShow && alertDialog?.isShowing == true) {
            return
        }
        dismissLoadingDialog()
        alertDialog = AlertDialog.Builder(activity).create()
        try {
            // A ColorDrawable with no color set is transparent, so only the loading layout is
            // visible.
            alertDialog!!.window?.setBackgroundDrawable(ColorDrawable())
            alertDialog!!.setCancelable(false)
            alertDialog!!.show()
            // setContentView runs after show() because AlertDialog installs its own content when
            // first shown, which would overwrite a layout set earlier.
            alertDialog!!.setContentView(R.layout.loading_alert)
            alertDialog!!.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissLoadingDialog() {
        if (alertDialog != null) {
            try {
                alertDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared even if dismiss() threw, so the next show builds a fresh dialog.
        alertDialog = null
    }

    /**
     * Each setter returns this so calls can be chained after with().
     */
    fun setSkipCall(skipCall: DCall<Int>?): G1710AdVideo {
        this.skipCall = skipCall
        return this
    }

    fun setExposureCall(exposureCall: DCall<Boolean>?): G1710AdVideo {
        this.exposureCall = exposureCall
        return this
    }

    fun successCall(successCall: DCall<CAdVideoData<*>>?): G1710AdVideo {
        this.successCall = successCall
        return this
    }

    fun errorCall(errorCall: DCall<String>?): G1710AdVideo {
        this.errorCall = errorCall
        return this
    }

    fun setTimeIllegalCall(timeIllegalCall: Call?): G1710AdVideo {
        this.timeIllegalCall = timeIllegalCall
        return this
    }

    /** 检查是否限制加载  */
    private fun limitLoad(): Boolean {
        // 检查有无限制曝光
        if (!MixAdManager.isCanExposure) {
            MLog.e("曝光限制了")
            // A blocked exposure ends the load through errorCall, and load() returns without
            // requesting anything.
            MStatNew.hitAdLoadStep("曝光限制了 isCanExposure:" + MixAdManager.isCanExposure)
            errorCall?.back("曝光限制")
            return true
        }
        //debug直接全通过
        if (BaseApp.isDebug && MStore.getBoolean("key_debug_ad_skip", false)) {
            var ecpm = MStore.getInt("key_debug_ad_skip_ecpm", 100)
            // An ecpm of -1 means a random value from 0 to 99; the reward is granted at once
            // without any ad request.
            if (ecpm == -1) ecpm = Random.Default.nextInt(100)
            iRewardVideo?.videoComplete(ecpm, 0, MixAdManager.getSdkVersion(), "")
            return true
        }
        return false
    }

    fun load(): G1710AdVideo {
        MStatNew.hitAdLoadStep("AdVideo load")
        if (limitLoad()) return this

        // lastCompleteMills is shared by every instance, so the cooldown spans separate
        // G1710AdVideo objects.
        val elapsed = System.currentTimeMillis() - lastCompleteMills
        val scanVideoLimit: Int = AppCache.Group.data.scanVideoLimit

        //是否有效
        val isInvalid = elapsed <= (scanVideoLimit * 1000)

        // A lastCompleteMills of 0 means no reward has completed yet, so the cooldown is skipped.
        return if (lastCompleteMills == 0L || !isInvalid) {
            //记录视频请求
            MStatNew.hitAdDataActionGameRequestVideo("激励视频", mPosId)
            MStatNew.hitAdLoadStatistics(1, 11, "G1710AdVideo SdkAdLoader.loadVideo")
            AdSession("cocosLoadVideo").setResult(10000, "G1710AdVideo loadVideo").report()
            doLoad(false, false)
        } else {
            //不能频繁观看视频
            val leftSeconds: Long = (scanVideoLimit - elapsed / 1000)
            MToast.show("不能频繁观看视频，请于" + leftSeconds + "秒后重试")
            MStatNew.hitAdLoadStep("不能频繁观看视频，请于 ${leftSeconds}秒后重试")
            timeIllegalCall?.back()
            this
        }
    }

    private fun doLoad(isRetry: Boolean, showLoad: Boolean): G1710AdVideo {
        // showLoad is passed as keepShow, so the delayed retry keeps an open dialog instead of
        // rebuilding it.
        activity?.let { showLoadingDialog(it, showLoad) }
        hasLoadFinished = false
        timeout = false

        val config: BaseAdRequestConfig = BaseAdRequestConfig.Builder()
            .setRequestPosId(mPosId)
            .setGoldPostion(false)
            .setAdPage(mPage)
            .setPosition(mAdPosition)
            .build()


        MStatNew.hitAdLoadStep("G1710AdVideo SdkAdLoader.loadVideo, isRetry=$isRetry")
        MStatNew.hitAdLoadStatistics(1, 1, "G1710AdVideo SdkAdLoader.loadVideo, isRetry=$isRetry")
        MixAdLoader.getInstance().loadVideo(
            activity, config,object : AdCallBack<CAdVideoData<*>> {
                override fun onAdLoad(data: CAdVideoData<*>?) {
                    // A result that arrives after the timeout has already been reported to the
                    // caller is ignored.
                    if (timeout) return
                    val adid = data?.config?.posId
                    MStatNew.hitAdLoadStatistics(1, 2, "激励视频加载成功", adid.toString(), data?.adType.toString())
                    val adSession: AdSession = data?.adSession?:AdSession("cocosLoadVideo");
                    adSession.appendPath("G1710AdVideo(onAdLoad):renderType=${data?.renderType},adType=${data?.adType},isRetry=$isRetry")
                    hasLoadFinished = true
                    // Cancelling here stops the timeout from firing after a result.
                    handler.removeCallbacks(runnable)
                    handleAdLoad(adSession,data)

                }

                override fun onAdFail(fail: String) {
                    if (timeout) return
                    MStatNew.hitAdLoadStatistics(1, 5, fail)
                    hasLoadFinished = true
                    handler.removeCallbacks(runnable)
                    dismissLoadingDialog()
                    errorCall?.back(fail)
                }
            }
        )

        // If loadVideo calls back synchronously, this runnable is posted after removeCallbacks
        // ran, but it then finds hasLoadFinished true and does nothing.
        handler.postDelayed(runnable, AppCache.Group.data.adTimeout * 1000L)
        return this
    }

    /**
     * Sorts a load result into four paths: an invalid entity is retried or failed, null data
     * fails, renderType 1 is shown with a listener, and every other render type fails.
     */
    fun handleAdLoad(adSession: AdSession,data: CAdVideoData<*>?) {
        //参数检查
        if (data != null && !data.isAdEntityValid) {
            // Example: with retryCount() returning 2, the third invalid result in a row takes the
            // else branch and reports an error.
            if (gdtRetryCount < MixAdManager.retryCount()) {
                gdtRetryCount++
                adSession.appendPath("handleAdLoad(isAdEntityValid=false)").
                setResult(3003,"无效的广告,重试第$gdtRetryCount 次").report()
                MStatNew.hitAdLoadStep("handleAdLoad 无效的广告 重试第$gdtRetryCount 次")
                MixAdCacheManager.getInstance().removeInvalidData(data)
                // For SDK versions starting with "2.2", the retry waits 700 ms and keeps the
                // dialog; for other versions it reloads immediately with a new dialog.
                if(MixAdManager.getSdkVersion().startsWith("2.2")){
                    handler.postDelayed({ doLoad(true, true) }, 700)
                }else{
                    doLoad(true, false)
                }

            } else {
                gdtRetryCount = 0
                dismissLoadingDialog()
                adSession.appendPath("handleAdLoad(isAdEntityValid=false)").
                setResult(3004,"errorCall.back,无效的广告,重试结束").report()
                MLog.d("handleAdLoad 无效的广告 手动移除后 重试结束")
                errorCall?.back("cAdData invalid")
            }
            return
        }

        // Any result that reaches this point ends the retry streak.
        gdtRetryCount = 0

        MStatNew.hitAdLoadStep("loadVideo handleAdLoad " + (if (data == null) true else false) + " " + data?.renderType + " | " + data?.adType
                + " | " + data?.config?.originalEcpm + " |" + data?.config?.coef + "|" + data?.config?.coefEcpm + "| " + data?.adEntity)

        dismissLoadingDialog()

        if (data == null) {
            adSession.appendPath("handleAdLoad(cAdData==null)").setResult(3005,"errorCall.back,cAdData==null").report()
            errorCall?.back("cAdData==null")
            return
        } else {
            // Cleared so that a reward from an earlier show cannot count for this one.
            onReward = false
            // successCall fires for any non-null valid data before the render type is checked, so
            // render types other than 1 get successCall followed by errorCall.
            successCall?.back(data)

            if (data.renderType == 1) {
                //原生渲染
                adSession.appendPath("G1710AdVideo:startShow, mActivity=" + activity + ", valid=" + data.isAdEntityValid).
                setResult(3100,"AdRenderType.NATIVE=true")
                    .report()
                MStatNew.hitAdLoadStatistics(1, 3)

                data.setRewardAdListener(object : RewardVideoAdListener {
                    override fun onAdShow() {
                        val adid = data.config.posId
                        MStatNew.hitAdLoadStatistics(1, 4, "激励视频曝光", adid, data.adType.toString())
                        adSession.appendPath("onAdShow").setResult(3101,"onAdShow").report()
                        // onAdShow and onAdShowV2 both log exposure and notify exposureCall.
                        exposureCall?.back(true)
                    }

                    override fun onAdShowV2(adid: String?, adType: String?, thirdSdk: Boolean) {
                        val adId = data.config.posId
                        MStatNew.hitAdLoadStatistics(1, 4, "激励视频曝光", adId, data.adType.toString())
                        adSession.appendPath("onAdShowV2").setResult(3102,"onAdShowV2").report()
                        exposureCall?.back(true)
                    }

                    override fun onAdClose() {
                        MStatNew.hitAdLoadStep("onAdClose " + onReward)
                        // Only a rewarded close stamps lastCompleteMills and starts the cooldown;
                        // a close without a reward passes the ad's coefEcpm to skipCall.
                        if (onReward) {
                            iRewardVideo?.videoComplete(
                                data.config.coefEcpm.toInt(), data.config.adid,
                                MixAdManager.getSdkVersion(), data.config.hid ?: ""
                            )
                            lastCompleteMills = System.currentTimeMillis()
                        } else {
                            skipCall?.back(data.config.coefEcpm.toInt())
                        }
                    }

                    override fun onAdClick(adInfoEntity: AdInfoEntity?) {
                        MStatNew.hitAdLoadStep("onAdClick")
                    }

                    override fun onSkipped() {
                        MStatNew.hitAdLoadStep("onSkipped")
                    }

                    override fun onReward(adInfoEntity: AdInfoEntity?) {
                        MStatNew.hitAdLoadStep("onReward")
                        onReward = true
                    }

                    override fun onDownLoading(p0: Long, p1: Long) {
                        MStatNew.hitAdLoadStep("onDownLoading")
                    }

                    override fun onDownloadNotInstall(apkEntity: ApkEntity?) {
                        MStatNew.hitAdLoadStep("onDownloadNotInstall")
                        // Forwards the entity to JsApkUtils under an event key, only when it is
                        // not null.
                        apkEntity?.let { JsApkUtils.notifyApkEntity("ad#notify_download_not_install", it) }
                    }

                    override fun onDownloadStart() {
                        MStatNew.hitAdLoadStep("onDownloadStart")
                    }

                    override fun onDownloadFinished() {
                        MStatNew.hitAdLoadStep("onDownloadFinished")
                    }

                    override fun onInstalled(apkEntity: ApkEntity?) {
                        MStatNew.hitAdLoadStep("onInstalled")
                        JsApkUtils.notifyOpenApp(apkEntity)
                    }

                    override fun onVideoComplete() {
                        MStatNew.hitAdLoadStep("onVideoComplete")
                    }
                })
                // Shows the ad with the activity given to with(), which can be null because
                // activity is a public nullable property.
                data.showAd(activity)
            } else if (data.renderType == 2) {
            adSession.appendPath("G1710AdVideo(onAdLoad)").
            setResult(3002,"AdRenderType.NATIVE=false").report()
                MStatNew.hitAdLoadStep("error")
                errorCall?.back("error")
            } else {
            adSession.appendPath("G1710AdVideo(onAdLoad)").
            setResult(3002,"AdRenderType.NATIVE=false").report()
                errorCall?.back("error")
            }
        }
    }

    companion object {

        /**
         * Epoch milliseconds of the last rewarded close in this process. It stays 0 until the
         * first reward and is read by load() for the cooldown.
         */
        var lastCompleteMills = 0L

        @JvmStatic
        fun with(activity: Activity, page: String?,adPosition: Int, sid: Int, rewardVideo: IRewardVideo?): G1710AdVideo {
            return G1710AdVideo().apply {
                this.activity = activity
                this.mPage = page
                this.mAdPosition = adPosition
                this.iRewardVideo = rewardVideo
                this.mPosId = sid
            }
        }
    }
}
