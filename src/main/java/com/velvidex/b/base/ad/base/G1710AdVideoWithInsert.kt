/*
 * Requests a rewarded video and an interstitial together through MixAdLoader, shows whichever
 * arrives, and reports completion, skip, exposure, failure or timeout to callbacks the caller
 * supplies. A caller builds an instance with `with`, attaches callbacks through the chained
 * setters, then calls `load`. `load` first checks the exposure limit, the debug skip switch and
 * the cooldown since the last completion; only then does `doLoad` issue the combined request and
 * post a timeout runnable on the main handler. Either ad callback marks the load finished and
 * cancels that timeout, and an ad arriving after the timeout is only queued for destruction.
 * `InsertHolderG1710` tracks the interstitial on screen across instances, and the companion's
 * `lastCompleteMills` drives the cooldown.
 */
package com.velvidex.b.base.ad.base

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import com.meltezo.base.sdk.ad.AdDestroyManager
import com.meltezo.base.sdk.ad.MixAdCacheManager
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
import com.meltezo.base.sdk.ad.model.AdInfoEntity
import com.meltezo.base.sdk.ad.model.ApkEntity
import com.meltezo.base.sdk.util.Ui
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
import database.AdLog
import java.lang.ref.WeakReference
import kotlin.random.Random

/**
 * 视频+插屏
 */

class G1710AdVideoWithInsert {

    /**
     * Handler on the main looper, so the timeout runnable and the delayed retry both run on the UI
     * thread, where the loading dialog can be dismissed.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Loading dialog currently held. `showLoadingDialog` replaces it and `dismissLoadingDialog`
     * clears it back to null.
     */
    private var alertDialog: AlertDialog? = null
    private var activity: Activity? = null
    private var mPage: String? = null
    private var iRewardVideo: IRewardVideo? = null
    private var successCall: DCall<ICAdData<*>>? = null
    private var timeIllegalCall: Call? = null
    private var errorCall: DCall<String>? = null
    private var exposureCall: DCall<Boolean>? = null       //曝光回调
    private var skipCall: DCall<Int>? = null
    /**
     * Set only by `onReward` and read in the video's `onAdClose` to choose between `videoComplete`
     * and `skipCall`; reset to false before each video is shown.
     */
    private var onVideoReward = false
    /**
     * Set by the timeout runnable. Load callbacks that arrive afterwards see it and discard their
     * ad instead of showing it.
     */
    private var timeout = false
    /**
     * Set by whichever of the four load callbacks (interstitial or video, success or failure)
     * fires first. The timeout runnable only acts while it is still false.
     */
    private var hasLoadFinished = false
    private var mAdPosition = 0
    private var mPosId = 0
    /**
     * Consecutive retries after an invalid video entity; reset to 0 on a usable result or once
     * retries are exhausted.
     */
    private var gdtRetryCount = 0
    //插屏信息数据
    private var insertHeight: Int = 0
    /**
     * Both values are filled in by `with` and sent in the interstitial request built by
     * `genInsertConfig`.
     */
    private var insertWidth: Int = 0
    private var insertPosId: Int = 0

    object InsertHolderG1710 {
        @Volatile
        var insertIsShowing = false
        @Volatile
        var mInsertCAdData: WeakReference<CAdData<*>>? = null
    }

    /**
     * With `checkShow` true, a dialog that is already showing is left as is. Otherwise any old
     * dialog is dismissed and a new one is built. The new dialog is stored even if showing it
     * threw, so a later dismiss can still try.
     */
    private fun showLoadingDialog(context: Activity?, checkShow: Boolean) {
        if (checkShow && (alertDialog != null && alertDialog!!.isShowing)) {
            return
        }
        dismissLoadingDialog()
        val dialog = AlertDialog.Builder(context).create()
        try {
            // `ColorDrawable()` has color 0, which is fully transparent, so only the loading
            // layout is visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable())
            dialog.setCancelable(false)
            // Content is set after `show()`, because AlertDialog installs its own content when
            // first shown and would otherwise replace this layout.
            dialog.show()
            dialog.setContentView(R.layout.loading_alert)
            dialog.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        alertDialog = dialog
    }


    private fun showLoadingDialog(context: Activity?) {
        showLoadingDialog(context, false)
    }

    /**
     * Can be called when no dialog exists. Dismiss errors are swallowed, and the field is cleared
     * in every case.
     */
    private fun dismissLoadingDialog() {
        if (alertDialog != null) {
            try {
                alertDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

    }
        alertDialog = null
    }


    /**
     * Whenever an activity is present, a dialog is shown. `showLoading` is passed as `checkShow`,
     * so it only decides whether an existing dialog is kept. `load` passes false, which replaces
     * any old dialog; a retry passes true, which keeps the dialog from the first attempt.
     */
    private fun doLoad(isRetry: Boolean, showLoading: Boolean): G1710AdVideoWithInsert {
        activity?.let {
            showLoadingDialog(it, showLoading)
        }
        MStatNew.hitAdLoadStep("G1710AdVideo SdkAdLoader.loadVideo, isRetry=" + isRetry)
        MStatNew.hitAdLoadStatistics(1, 1, "G1710AdVideo SdkAdLoader.loadVideo, isRetry=" + isRetry)
        // Both flags are reset before each request, so state left from an earlier attempt cannot
        // make the new callbacks discard their ads.
        hasLoadFinished = false
        timeout = false

        // One loader call carries both requests. The video callback captures `isRetry` so its
        // session log shows which attempt produced the ad.
        MixAdLoader.getInstance().loadVideoWithInsertAd(activity, genInsertConfig(), genInsertCallBack(), genVideoConfig(), genVideoCallBack(isRetry))
        // 设置超时
        handler.postDelayed(runnable, AppCache.Group.data.adTimeout * 1000L)
        return this
    }

    /**
     * Fires only if no load callback has arrived. It notifies `timeIllegalCall`, the same callback
     * `load` uses for the cooldown, not `errorCall`.
     */
    internal val runnable: Runnable = Runnable {
        if (!hasLoadFinished) {
            timeout = true
            dismissLoadingDialog()
            timeIllegalCall?.back()
        }
    }

    /**
     * Hands the ad to AdDestroyManager. If it is the interstitial tracked in the holder, compared
     * by identity, the holder is cleared so the next interstitial does not force-close it.
     */
    internal fun enqueuePlayedOrFailed(cAdData: ICAdData<*>) {
        AdDestroyManager.getInstance().enqueuePlayedOrFailed(cAdData)

        //同一个cAdData 说明插屏已经关闭
        if (InsertHolderG1710.mInsertCAdData?.get() === cAdData) {
            InsertHolderG1710.mInsertCAdData = null
            InsertHolderG1710.insertIsShowing = false
        }
    }

    /********************插屏加载 start*****************************************/
    @Volatile
    private var insertShouldReward = false

    /**
     * Interstitial load callback. On success it replaces any tracked interstitial and renders the
     * new one; on failure it ends the load through `errorCall`.
     */
    private fun genInsertCallBack(): AdCallBack<CAdData<*>> {
        return object : AdCallBack<CAdData<*>> {
            override fun onAdLoad(cAdData: CAdData<*>) {

                MStatNew.hitAdLoadStatistics(2, 2, "插屏加载成功",
                    cAdData.config.posId,
                    cAdData.adType.toString()
                )

                // This also cancels the timeout for the video half of the request, since both
                // halves share one runnable and one flag.
                hasLoadFinished = true
                handler.removeCallbacks(runnable)
                if (timeout) {
                    enqueuePlayedOrFailed(cAdData)
                    return
                }
                // This branch only logs; the previous interstitial is actually closed just below.
                if (InsertHolderG1710.insertIsShowing) {
                    AdLog.log("adSdkDemo G5AdVideoWithInsert: 插屏广告正在显示，需要关闭之前的广告")
                }

                //insert ad always mashup with 激励视频
                InsertHolderG1710.mInsertCAdData?.get()?.closeForce()
                InsertHolderG1710.insertIsShowing = true
                cAdData.setAsRewardVideoAd(true)
                InsertHolderG1710.mInsertCAdData = WeakReference(cAdData)

                MStatNew.hitAdLoadStatistics(2, 3)


                // Runs on the UI thread, because the SDK callback thread is not guaranteed.
                // `successCall` receives the ad before it is rendered. With no activity, neither
                // step runs.
                activity?.let { it ->
                    it.runOnUiThread {
                        successCall?.back(cAdData)
                        showInsertAd(cAdData)
                    }
                }
            }

            override fun onAdFail(s: String) {
                MStatNew.hitAdLoadStatistics(2, 5, s)

                hasLoadFinished = true
                handler.removeCallbacks(runnable)
                dismissLoadingDialog()
                errorCall?.back(s)
            }
        }
    }

    /**
     * Interstitial request: it uses `insertPosId` and the size computed in `with`, plus the same
     * page and position as the video.
     */
    private fun genInsertConfig(): BaseAdRequestConfig {

        return BaseAdRequestConfig.Builder()
                .setRequestPosId(insertPosId)
                .setGoldPostion(false)
                .setAdPage(mPage)
                .setAdWidth(insertWidth)
                .setAdHeight(insertHeight)
                .setPosition(mAdPosition)
                .build()
    }

    /********************插屏加载 end*****************************************/

    /********************视频加载 start*****************************************/

    private fun genVideoCallBack(isRetry: Boolean): AdCallBack<CAdVideoData<*>> {
        return object : AdCallBack<CAdVideoData<*>> {
            override fun onAdLoad(cAdData: CAdVideoData<*>?) {
                //点点点统计点
                MStatNew.hitAdLoadStatistics(1, 2, "激励视频加载成功",
                        cAdData?.config?.posId.toString(),
                        cAdData?.adType.toString()
                )
                // Falls back to a new session when the ad is null, so the path logging below still
                // has a target.
                val adSession: AdSession = cAdData?.adSession ?: AdSession("cocosLoadVideo")
                adSession.appendPath("G1710AdVideo(onAdLoad):renderType=${cAdData?.renderType},adType=${cAdData?.adType},isRetry=$isRetry")

                hasLoadFinished = true
                handler.removeCallbacks(runnable)
                // The load took too long and the caller was already notified, so the ad is
                // released without being shown.
                if (timeout) {
                    cAdData?.let { enqueuePlayedOrFailed(it) }
                    return
                }

                handleAdLoad(adSession, cAdData)
            }

            override fun onAdFail(s: String) {
                //点点点统计点
                MStatNew.hitAdLoadStatistics(1, 5)

                hasLoadFinished = true
                handler.removeCallbacks(runnable)
                dismissLoadingDialog()
                errorCall?.back(s)
            }
        }
    }

    /**
     * Video request: the same page and position as the interstitial, but without a width or
     * height.
     */
    private fun genVideoConfig(): BaseAdRequestConfig {
        return BaseAdRequestConfig.Builder()
                .setRequestPosId(mPosId)
                .setGoldPostion(false)
                .setAdPage(mPage)
                .setPosition(mAdPosition)
                .build()
    }

    /********************视频加载 end *****************************************/
    internal fun handleAdLoad(adSession: AdSession, cAdData: CAdVideoData<*>?) {
        // An invalid entity is retried up to `MixAdManager.retryCount()` times. With a count of 2,
        // the first two invalid loads schedule retries with counter values 1 and 2. The third
        // invalid load reports 3004, calls `errorCall` and resets the counter to 0.
        if (cAdData != null && !cAdData.isAdEntityValid) {

            if (gdtRetryCount < MixAdManager.retryCount()) {
                gdtRetryCount++
                adSession.appendPath("handleAdLoad(isAdEntityValid=false)")
                        .setResult(3003, "无效的广告,重试第$gdtRetryCount 次")
                        .report()
                MStatNew.hitAdLoadStep("handleAdLoad 无效的广告 重试第$gdtRetryCount 次")
                // The invalid ad is removed from the cache before retrying, so the next request
                // does not receive the same cached entry.
                MixAdCacheManager.getInstance().removeInvalidData(cAdData)

                // The retry starts after 700 ms and keeps the loading dialog already on screen.
                handler.postDelayed({ doLoad(true, true) }, 700)
            } else {
                gdtRetryCount = 0
                dismissLoadingDialog()
                adSession.appendPath("handleAdLoad(isAdEntityValid=false)")
                        .setResult(3004, "errorCall.back,无效的广告,重试结束")
                        .report()
                MLog.d("handleAdLoad 无效的广告 手动移除后 重试结束")

                errorCall?.back("cAdData invalid")
                //失效时移除
                MixAdCacheManager.getInstance().removeInvalidData(cAdData)
                enqueuePlayedOrFailed(cAdData!!)
            }
            return
        }

        // A valid ad or a null one ends the retry sequence.
        gdtRetryCount = 0
        //统计
        MStatNew.hitAdLoadStep("loadVideo handleAdLoad "+ (cAdData == null) + " " +
                cAdData?.renderType + " | " + cAdData?.adType + " | " + cAdData?.config?.originalEcpm
                + " |" + cAdData?.config?.coef + "|" + cAdData?.config?.coefEcpm + "| " + cAdData?.adEntity)

        dismissLoadingDialog()

        // A null ad is reported as an error only after the dialog has been dismissed.
        if (cAdData == null) {
            adSession.appendPath("handleAdLoad(cAdData==null)")
                    .setResult(3005, "errorCall.back,cAdData==null")
                    .report()
            errorCall?.back("cAdData==null")
            return
        }
        // The reward flag is cleared and `successCall` is notified before the listener is attached
        // and the ad is shown.
        onVideoReward = false
        successCall?.back(cAdData)

        when {
            // Render type 1 is the only branch that shows the video. The listener is set before
            // `showAd`, so no playback events are missed.
            cAdData.renderType == 1 -> {
                val activity = activity
                adSession.appendPath("G1710AdVideo:startShow, mActivity=$activity, valid=" + cAdData.isAdEntityValid)
                        .setResult(3100, "AdRenderType.NATIVE=true")
                        .report()

                //点点点统计点
                MStatNew.hitAdLoadStatistics(1, 3)
                cAdData.setRewardAdListener(object : RewardVideoAdListener {
                    //有奖回调（激励视频播完）  触发回调
                    override fun onReward(model: AdInfoEntity?) {
                        MStatNew.hitAdLoadStep("onReward")
                        // Only records the reward. The reward itself is delivered in `onAdClose`,
                        // once the video is dismissed.
                        onVideoReward = true
                    }

                    override fun onAdShow() {
                        //点点点统计点
                        MStatNew.hitAdLoadStatistics(1, 4, "激励视频曝光",
                                cAdData.config.posId, cAdData.adType.toString())

                        adSession.appendPath("onAdShow").setResult(3101, "onAdShow").report()
                        // `onAdShow` and `onAdShowV2` log the same statistic and both report
                        // exposure to the caller.
                        exposureCall?.run { back(true) }
                    }

                    override fun onAdClick(model: AdInfoEntity?) {
                        MStatNew.hitAdLoadStep("onAdClick")
                    }

                    override fun onAdShowV2(code: String?, msg: String?, isBidAd: Boolean) {
                        //点点点统计点
                        MStatNew.hitAdLoadStatistics(1, 4, "激励视频曝光",
                                cAdData.config.posId, cAdData.adType.toString())

                        adSession.appendPath("onAdShowV2").setResult(3102, "onAdShowV2").report()
                        exposureCall?.run { back(true) }
                    }

                    override fun onDownloadNotInstall(details: ApkEntity?) {
                        MStatNew.hitAdLoadStep("onDownloadNotInstall")
                        // The not-installed notice is sent only with details. `onInstalled` below
                        // forwards details even when they are null.
                        if (details != null) {
                            JsApkUtils.notifyApkEntity("ad#notify_download_not_install", details)
                        }
                    }

                    override fun onInstalled(details: ApkEntity?) {
                        MStatNew.hitAdLoadStep("onInstalled")
                        JsApkUtils.notifyOpenApp(details)
                    }

                    //播放完毕，不允许跳过回调，  触发回调
                    override fun onVideoComplete() {
                        MStatNew.hitAdLoadStep("onVideoComplete")
                    }

                    //视频关闭,如果在观看中途关闭，则不会有有奖回调
                    override fun onAdClose() {
                        MStatNew.hitAdLoadStep("onAdClose $onVideoReward")
                        // A rewarded close passes `coefEcpm` truncated to an Int, so 12.7 becomes
                        // 12, and restarts the cooldown. A close without a reward goes to
                        // `skipCall` with the same value.
                        if (onVideoReward) { //视频播放完毕
                            iRewardVideo?.videoComplete(cAdData.config.coefEcpm.toInt(), cAdData.config.adid, MixAdManager.sdkVersion, cAdData.config.hid?:"")
                            lastCompleteMills = System.currentTimeMillis()
                        } else {
                            skipCall?.back(cAdData.config.coefEcpm.toInt())
                        }
                        // The ad is released whether or not it was rewarded.
                        enqueuePlayedOrFailed(cAdData)
                    }

                    //视频播放时下载
                    override fun onDownLoading(progress: Long, total: Long) {
                        MStatNew.hitAdLoadStep("onDownLoading")
                    }

                    //下载完成（未安装）
                    override fun onDownloadFinished() {
                        MStatNew.hitAdLoadStep("onDownloadFinished")
                    }

                    //开始下载  触发回调
                    override fun onDownloadStart() {
                        MStatNew.hitAdLoadStep("onDownloadStart")
                    }

                    override fun onSkipped() {
                        MStatNew.hitAdLoadStep("onSkipped")
                    }
                })

                cAdData.showAd(activity)
            }   //end of render type 1
            cAdData.renderType == 2 -> {

                adSession.appendPath("G1710AdVideo(onAdLoad)")
                        .setResult(3002, "AdRenderType.NATIVE=false")
                        .report()
                // Only this branch logs an "error" step. The fallback branch below only reports
                // the session.
                MStatNew.hitAdLoadStep("error")
                // renderType 2 reports an error to the caller, and so does any other type below.
                errorCall?.back("error")

                enqueuePlayedOrFailed(cAdData)

            }
            else -> {
                adSession.appendPath("G1710AdVideo(onAdLoad)")
                        .setResult(3002, "AdRenderType.NATIVE=false")
                        .report()
                errorCall?.back("error")
                enqueuePlayedOrFailed(cAdData)

            }
        }
    }

    /**
     * Returns true when `load` must stop. The exposure limit fails through `errorCall`. The debug
     * skip completes at once through `videoComplete` with adid 0 and an empty hid, and does not
     * touch `lastCompleteMills`.
     */
    private fun limitLoad(): Boolean {
        if (!MixAdManager.isCanExposure) {
            MLog.e("曝光限制了")
            MStatNew.hitAdLoadStep("曝光限制了 isCanExposure:" + MixAdManager.isCanExposure)

            errorCall?.back("曝光限制")
            return true
        }

        // 调试模式下直接跳过广告并回调完成
        if (BaseApp.isDebug && MStore.getBoolean("key_debug_ad_skip", false)) {
            var ecpm = MStore.getInt("key_debug_ad_skip_ecpm", 100)
            // A stored value of -1 picks a random ecpm from 0 to 99. When the key is absent, the
            // default is 100.
            if (ecpm == -1) {
                //ecpm 为-1 时 为随机
                ecpm = Random.nextInt(100)
            }
            iRewardVideo?.videoComplete(ecpm, 0, MixAdManager.sdkVersion, "")
            return true
        }
        return false
    }

    /****************************************相关信息回调start**************************/
    fun errorCall(errorCall: DCall<String>?): G1710AdVideoWithInsert {
        this.errorCall = errorCall
        return this
    }

    /**
     * Entry point after the setters. Callbacks attached after this call are not guaranteed to see
     * the result.
     */
    fun load(): G1710AdVideoWithInsert {
        MStatNew.hitAdLoadStep("AdVideo load")
        if (limitLoad()) {
            return this
        }

        // Cooldown check. A value of 0 means nothing has completed yet. With `scanVideoLimit` 30
        // and a completion 12 s ago, `diff` is 12000 and within 30000, so `time` is 30 − 12 = 18
        // and the toast asks to retry in 18 seconds.
        val diff = System.currentTimeMillis() - lastCompleteMills
        if (lastCompleteMills != 0L && diff <= AppCache.Group.data.scanVideoLimit * 1000) {
            val time = (AppCache.Group.data.scanVideoLimit - diff / 1000L)
            MToast.show("不能频繁观看视频，请于" + time + "秒后重试")
            MStatNew.hitAdLoadStep("不能频繁观看视频，请于 " + time + "秒后重试")

            // 如果加载前用户时间不合法的回调
            timeIllegalCall?.back()
            return this
        }
        MStatNew.hitAdLoadStatistics(1, 11, "G1710AdVideo SdkAdLoader.loadVideo")
        // This start report uses its own session, separate from the one the video callback
        // receives.
        AdSession("cocosLoadVideo")
                .setResult(10000, "G1710AdVideo loadVideo")
                .report()

        // First attempt: it is not a retry, and any existing dialog is replaced.
        return doLoad(isRetry = false, showLoading = false)
    }

    /**
     * 广告曝光
     */
    fun setExposureCall(exposureCall: DCall<Boolean>?): G1710AdVideoWithInsert {
        this.exposureCall = exposureCall
        return this
    }

    /**
     * 视频未获得奖励就关闭时的回调（参数为 ecpm）
     */
    fun setSkipCall(skipCall: DCall<Int>?): G1710AdVideoWithInsert {
        this.skipCall = skipCall
        return this
    }

    /**
     * 如果加载前用户时间不合法的回调
     */
    fun setTimeIllegalCall(timeIllegalCall: Call?): G1710AdVideoWithInsert {
        this.timeIllegalCall = timeIllegalCall
        return this
    }


    /*
     *广告加载成功回调
     */
    fun successCall(successCall: DCall<ICAdData<*>>?): G1710AdVideoWithInsert {
        this.successCall = successCall
        return this
    }
    /****************************************相关信息回调end**************************/

    /****************************************插屏相关信息设置start**************************/
    private fun showInsertAd(cAdData: CAdData<*>) {
        // Attaches the event listener first, then renders the interstitial into the activity given
        // to `with`.
        MStatNew.hitAdLoadStep("loadInsertAd onAdShow start")

        // The loading dialog is closed before rendering so it cannot cover the interstitial.
        dismissLoadingDialog()
        cAdData.setAdEventListener(object : AdEventListener {
            override fun onAdShow() {
                //点点点统计点
                MStatNew.hitAdLoadStatistics(2, 4, "插屏曝光",
                        cAdData.config.posId, cAdData.adType.toString())

                // The showing flag is set again on real exposure, because the flag set at load
                // time may have been cleared in between by `enqueuePlayedOrFailed`.
                InsertHolderG1710.insertIsShowing = true
                exposureCall?.run { back(true) }

                //将上次点击修改
                insertShouldReward = false
            }

            override fun onAdClick(view: View?) {
                MStatNew.hitAdLoadStep("onAdClick")
                insertShouldReward = true
            }

            override fun onRenderFail() {
                MStatNew.hitAdLoadStep("onRenderFail")
                // A render failure releases the ad and clears the holder. No callback reaches the
                // caller.
                enqueuePlayedOrFailed(cAdData)

            }

            override fun onAdSkip() {
                MStatNew.hitAdLoadStep("onAdSkip")
            }

            override fun timeOver() {
                MStatNew.hitAdLoadStep("timeOver")
            }

            // Closing the interstitial always counts as a completed view, whether or not it was
            // clicked. It pays out through `videoComplete` and restarts the cooldown.
            override fun onAdClose() {
                MStatNew.hitAdLoadStep("onAdClose")
                InsertHolderG1710.insertIsShowing = false
                iRewardVideo?.videoComplete(cAdData.config.coefEcpm.toInt(), cAdData.config.adid, MixAdManager.sdkVersion, cAdData.config.hid?:"")
                lastCompleteMills = System.currentTimeMillis()
                enqueuePlayedOrFailed(cAdData)

            }
        })
        // Dislike selections and cancels are accepted but ignored.
        cAdData.setDislikeListener(object : DislikeListener {
            override fun onSelected(position: Int, value: String) {

            }

            override fun onCancel() {

            }

        })
        cAdData.renderScreen(activity)
    }

    companion object {
        /**
         * Epoch milliseconds of the last rewarded completion, shared by all instances. Only
         * completions restart the cooldown in `load`.
         */
        var lastCompleteMills: Long = 0

        /**
         * The interstitial width is the converted screen width minus 60, and the height is 1.5
         * times that with integer division. For example, a width of 300 gives a height of 450.
         */
        @JvmStatic
        fun with(activity: Activity, page: String?, adPosition: Int, posId: Int,
                 insertPosId: Int, iRewardVideo: IRewardVideo?): G1710AdVideoWithInsert {
            val af = G1710AdVideoWithInsert()
            af.activity = activity
            af.mPage = page
            af.mAdPosition = adPosition
            af.iRewardVideo = iRewardVideo
            af.mPosId = posId

            // 插屏信息配置
            af.insertWidth = Ui.px2dp(Ui.getScreenWidth()) - 60
            af.insertHeight = af.insertWidth * 3 / 2
            af.insertPosId = insertPosId
            return af
        }
    }
}
