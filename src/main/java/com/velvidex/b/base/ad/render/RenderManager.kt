/*
 * Loads native ads for one render position, shows the one with the highest eCPM in a dialog, and
 * reports a reward or an error through RenderListener. requestRenderAd picks a position in turn
 * from RenderPosProvider, builds the NativeUnifiedAD, opens the dialog and then loads. When ads
 * arrive, onADLoaded calls show, which binds the ad to the dialog's container and button and reads
 * the ad's task action. A TaskManager is built for each shown ad, and status changes are passed to
 * it. Every callback receives the same RenderAdData record, which fills in as the flow goes on.
 */
package com.velvidex.b.base.ad.render

import android.content.Context
import android.view.View
import com.meltezo.base.sdk.ad.config.BidConfigObj
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.velvidex.base.library.tool.log.MLog

class RenderManager {

    /**
     * onReward is raised by a click for task action "1" or "3", or by TaskManager's install
     * completion. onError is raised on each failure path.
     */
    interface RenderListener {
        fun onReward(data: RenderAdData)

        fun onError(data: RenderAdData)
    }

    companion object {
        private var TAG = "RenderManager"
        /**
         * Kept in the companion, so the rotation continues across all RenderManager instances. It
         * only advances when at least one matching position exists.
         */
        private var requestCount = 0
    }

    /**
     * Passed to loadData as the number of ads requested in one load.
     */
    private val count = 10
    /**
     * Filled by requestRenderAd with position and ids and by show with ecpm, title and task name.
     * It is the object handed to every listener call.
     */
    private var data = RenderAdData()
    private var dialog: RenderDialog? = null
    /**
     * Set by showRenderDialog. onADLoaded returns early if this, mBtnView or context is still
     * null.
     */
    var mContainer: NativeAdContainer? = null
    var mBtnView: View? = null
    private var mTaskManager: TaskManager? = null
    private var mAdManager: NativeUnifiedAD? = null
    var context: Context? = null
    private var taskAction: String? = null
    private var renderListener: RenderListener? = null

    var listener: NativeADUnifiedListener = object : NativeADUnifiedListener {

        override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
            MLog.d(TAG, "onADLoaded: ${ads?.size}")
            if (!ads.isNullOrEmpty()) {
                if (context == null || mContainer == null || mBtnView == null) {
                    MLog.e(TAG, "context or container or btnView is null")
                    return
                }
                var ad = ads[0]
                ads.forEach {
                    MLog.d(TAG, "ad ecpm is ${it.eCPM}, type is ${it.isAppAd} title is ${it.title} appName is ${it.appMiitInfo?.appName}")
                    // The strict < keeps the earliest ad on ties. For eCPMs 50, 80, 80, the first
                    // 80 is chosen.
                    ad = if (ad.eCPM < it.eCPM) it else ad
                }
                MLog.e(TAG, "max ecpm ad ecpm is ${ad.eCPM}, appName is ${ad.appMiitInfo?.appName}")
                show(ad, context!!, mContainer!!, mBtnView!!)
            } else {
                MLog.e(TAG, "ads is null or empty")
            }
        }

        override fun onNoAD(error: AdError?) {
            // No fill closes the dialog before reporting the error.
            dialog?.dismiss()
            MLog.e(TAG, "onNoAD: ${error?.errorCode}, ${error?.errorMsg}")
            renderListener?.onError(data)
        }
    }

    private fun initTaskManager(data: NativeUnifiedADData) {
        mTaskManager = TaskManager(data)
        mTaskManager?.setAdTaskStatusListener(object : AdTaskStatusListener {
            override fun onDownloadCompleted() {
                MLog.d(TAG, "下载任务完成")
            }

            override fun onInstallCompleted() {
                MLog.d(TAG, "安装任务完成")
                // Only install completion rewards from here. Download and view completions only
                // log.
                renderListener?.onReward(this@RenderManager.data)
            }

            override fun onViewCompleted() {
                MLog.d(TAG, "浏览任务完成")
            }
        })
    }

    private fun showRenderDialog() {
        dialog = RenderDialog.create(context!!)
        dialog?.showDialog()
        mContainer = dialog?.getAdContainer()
        mBtnView = dialog?.getBtnView()
    }

    /**
     * Does nothing until requestRenderAd has created mAdManager.
     */
    fun load() {
        var ad = mAdManager
        if (ad != null) {
            mAdManager?.loadData(count)
        }
    }

    fun requestRenderAd(c: Context) {
        this.context = c

        val posList = RenderPosProvider.getRenderBidPos()
        if (posList.isNullOrEmpty()) {
            MLog.e(TAG, "render ad pos is null or empty")
            renderListener?.onError(data)
            return
        }

        // Both an empty provider list and a list with no matching type end the request with
        // onError before any dialog is shown.
        var posIdObj = getPosIdByRequestCount(posList)
        if (posIdObj == null) {
            MLog.e(TAG, "render ad posIdObj is null")
            renderListener?.onError(data)
            return
        }

        // adId and adType are stored as strings in the shared record.
        data.posId = posIdObj.posId
        data.adId = posIdObj.adId.toString()
        data.adType = posIdObj.adType.toString()
        MLog.d(TAG, "requestRenderAd: (${RenderManager.requestCount} _ ${data.posId}): $data")
        // The manager is created before the dialog, but loading starts only after showRenderDialog
        // has set the container and button that onADLoaded needs.
        mAdManager = NativeUnifiedAD(c, data.posId, listener)

        showRenderDialog()
        load()
    }

    // 筛选出类型为1086的广告位，按请求次数轮流选取一个
    private fun getPosIdByRequestCount(posIdList: List<BidConfigObj>): BidConfigObj? {
        val renderList = mutableListOf<BidConfigObj>()
        var ret = ""
        posIdList.forEach {
            var adType = it.adType
            ret = "${ret}_${it.posId}_${it.adType}"
            // Five-digit types are cut by one digit before the compare. For example, 10861 becomes
            // 1086, while values up to 10000 are compared unchanged.
            if (adType > 10000) {
                adType /= 10
            }
            if (adType == 1086) {
                renderList.add(it)
            }
        }
        MLog.d(TAG, "render ad ret: $ret")
        if (renderList.isNullOrEmpty()) {
            MLog.e(TAG, "render ad list is null")
            return null
        }
        // With 3 matching positions and requestCount 4, index 1 is taken and the counter becomes
        // 5.
        val posIdIndex = requestCount % (renderList.size)
        requestCount++
        return renderList[posIdIndex]
    }

    fun setOnRenderListener(l: RenderListener) {
        this.renderListener = l
    }

    fun show(data: NativeUnifiedADData?, context: Context, mContainer: NativeAdContainer, btnView: View) {
        if (data == null) {
            MLog.e(TAG, "ad is null")
            return
        }
        // Each shown ad replaces the previous TaskManager and its listener.
        initTaskManager(data)
        val clickableViews = mutableListOf<View>()
        clickableViews.add(btnView)
        // Only the button view is registered as clickable on the container.
        data.bindAdToView(context, mContainer, null, clickableViews, null)
        data.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADClicked() {
                MLog.d(TAG, "onADClicked: ${this@RenderManager.data}")
                // Actions "1" and "3" reward on the click itself. Action "2" waits for TaskManager
                // to report install completion.
                if (taskAction == "1" || taskAction == "3") {
                    MLog.d(TAG, "下载/浏览任务，直接发奖")
                    renderListener?.onReward(this@RenderManager.data)
                }
                dialog?.dismiss()
            }

            override fun onADError(error: AdError) {
                MLog.e(TAG, "onADError: ${error.errorCode}, ${error.errorMsg}")
                renderListener?.onError(this@RenderManager.data)
            }

            override fun onADExposed() {
                MLog.d(TAG, "onADExposed: ${this@RenderManager.data}")
                RenderHit.exposure(this@RenderManager.data)
            }

            override fun onADStatusChanged() {
                MLog.d(TAG, "onADStatusChanged")
                // Forwarded only when the TaskManager's task action is not "0".
                if (mTaskManager?.active() == true) {
                    mTaskManager?.onADStatusChanged()
                }
            }
        })

        val extraInfo = data.extraInfo
        val action = extraInfo["task_action"]
        val actionName = extraInfo["task_action_name"]
        MLog.d(TAG, "action is $action, actionName is $actionName")
        // The task action is checked after binding, so listeners are already attached. A value of
        // "0" or a non-string value both close the dialog and report an error.
        if (action is String) {
            taskAction = action
            if (taskAction == "0") {
                MLog.e(TAG, "task error")
                dialog?.dismiss()
                renderListener?.onError(this.data)
                return
            }
            // A missing app name or icon URL is passed as an empty string.
            dialog?.setAppInfo(data.appMiitInfo?.appName ?: "", data.iconUrl ?: "", action)
            dialog?.ad()
            this.data.ecpm = data.eCPM.toString()
            this.data.title = data.title
            this.data.taskName = actionName as? String ?: ""
        } else {
            MLog.e(TAG, "action is not String")
            taskAction = null
            dialog?.dismiss()
            renderListener?.onError(this.data)
        }
    }
}
