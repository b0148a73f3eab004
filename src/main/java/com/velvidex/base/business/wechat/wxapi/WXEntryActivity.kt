/*
 * Receives the WeChat SDK's callbacks when WeChat returns to the app and passes them on to
 * listeners registered elsewhere. onResume hands the incoming intent to the WXPlatform API, which
 * calls back onReq or onResp on this activity. Those methods dispatch to every WXAPICallBack in
 * the companion list and then close the activity with a fade. Login results are turned into
 * success, cancel or failure calls. A merchant-transfer business-view response brings the current
 * top activity back to the front. The listener list is static and outlives each activity instance,
 * so a listener must be added before the response arrives to be notified.
 */
package com.velvidex.base.business.wechat.wxapi

import android.app.Activity
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.wechat.WXPlatform
import com.velvidex.base.library.tool.log.MLog

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /**
         * Shared by every instance of this activity; may hold null entries, which are purged
         * lazily during dispatch.
         */
        private val eventHandlers: ArrayList<WXAPICallBack?> = ArrayList()

        /**
         * Duplicates are ignored using equals; the result is true whether or not anything was
         * added.
         */
        fun add(e: WXAPICallBack?): Boolean {
            if (!eventHandlers.contains(e))
                eventHandlers.add(e)
            return true
        }

        fun remove(e: WXAPICallBack?): Boolean {
            return eventHandlers.remove(e)
        }

        fun removeAll(): Boolean {
            eventHandlers.clear()
            return true
        }

    }

    private fun finishActivity() {
        finish()
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out)
    }

    override fun onReq(req: BaseReq?) {
        // Iterates a snapshot copy so that removing nulls, or a callback removing itself, does not
        // break the loop with a ConcurrentModificationException.
        for (e in eventHandlers.toList()) {
            if (null == e) {
                remove(null)
            } else {
                e.onReq(req)
            }
        }
        // The activity only exists to relay the callback, so it closes once every listener has
        // been told.
        finishActivity()
    }

    override fun onResp(resp: BaseResp?) {
        for (e in eventHandlers.toList()) {
            if (null == e) {
                remove(null)
            } else {
                if (resp is SendAuth.Resp) {
                    val resp2: SendAuth.Resp = resp as SendAuth.Resp

                    when (resp.errCode) {
                        ErrCode.ERR_OK -> {
                            // A successful auth with a different state reaches listeners only
                            // through the generic onResp below.
                            if (WXPlatform.STATE_LOGIN == resp2.state) {
                                e.onSuccess(resp2.code)
                            }
                        }
                        ErrCode.ERR_USER_CANCEL -> {
                            e.onCancel()
                        }

                        else -> {
                            MLog.e("WXEntryActivity", "微信登陆失败：${resp2.errCode}, ${resp2.errStr}")
                            e.onFailed(resp2.errCode, resp2.errStr)
                        }
                    }
                } else if (resp is WXOpenBusinessView.Resp) {
                    val wxBusinessView = resp as WXOpenBusinessView.Resp
                    val businessType = wxBusinessView.businessType
                    if (businessType == "requestMerchantTransfer") {

                        try {
                            val topActivity = BaseApp.topActivity
                            if (topActivity != null) {
                                // Starts a fresh intent aimed at the top activity's own class,
                                // which brings that screen forward again; any failure is
                                // swallowed.
                                val activity: Activity = topActivity
                                val appCmpActivity: Activity = this
                                topActivity.runOnUiThread {
                                    activity.startActivity(
                                        Intent(
                                            appCmpActivity,
                                            activity.javaClass
                                        )
                                    )
                                }
                            }
                        } catch (t: Exception) {
                        }
                    }
                }
                // Called for every response type, including SendAuth after the specific success,
                // cancel or failure call.
                e.onResp(resp)
            }
        }
        finishActivity()
    }

    /**
     * 通过跳转微信启动这个Activity
     * 回调时候会直接进入这个Activity
     */
    public override fun onResume() {
        super.onResume()
        // If the platform or its API is null, no callback fires and the activity is not finished
        // by this class.
        WXPlatform.instance()?.wxApi()?.handleIntent(intent, this)
    }

}
