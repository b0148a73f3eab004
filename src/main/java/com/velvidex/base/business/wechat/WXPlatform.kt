/*
 * Wraps the WeChat OpenSDK behind a lazily created singleton. The first instance() call builds the
 * object, and its init creates and registers one IWXAPI, which is stored in the companion and
 * shared by later calls. wxLogin sends an auth request tagged with a state built from the
 * application id. wxOpenBusinessView sends a merchant-transfer request after a minimum-version
 * check. Both return the sendReq result, or false when there is no API object.
 */
package com.velvidex.base.business.wechat

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.stat.MStatNew

class WXPlatform private constructor() {

    init {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(BaseApp.instance, APP_ID, true)
            wxApi?.registerApp(APP_ID)
        }
    }


    fun wxApi(): IWXAPI? {
        return wxApi
    }

    fun wxLogin(): Boolean {
        val msg = SendAuth.Req()
        msg.scope = "snsapi_userinfo"
        msg.state = STATE_LOGIN
        return wxApi?.sendReq(msg) ?: false
    }


    fun wxOpenBusinessView(machId: String, packageId: String): Boolean {
        // A null API returns false before the version check, with no toast or stat event.
        val supportApi = wxApi?.getWXAppSupportAPI() ?: return false
        // 微信支持的最低 API 版本
        if (supportApi < 620889344) {
            MToast.show("请升级微信版本后重试")
            MStatNew.hitBusinessEvent("WechatVersionLow","微信确认收款版本过低")
            return false
        }
        val req = WXOpenBusinessView.Req()
        req.businessType = BUSINESS_TYPE
        req.query = "mchId=${machId}&appId=${APP_ID}&package=${packageId}"
        return wxApi?.sendReq(req) ?: false
    }

    companion object {

        /**
         * Read once, when the companion initialises, before any IWXAPI is created.
         */
        val APP_ID = BaseApp.appInfo.wxAppId()

        const val BUSINESS_TYPE = "requestMerchantTransfer"

        const val SER_ORDER_ID = "serOrderId"

        val STATE_LOGIN = "${BaseApp.appInfo.applicationId()}.wx.login"

        private var instance: WXPlatform? = null

        private var wxApi: IWXAPI? = null

        fun instance(): WXPlatform {
            if (instance == null) instance = WXPlatform()
            return instance!!
        }
    }
}
