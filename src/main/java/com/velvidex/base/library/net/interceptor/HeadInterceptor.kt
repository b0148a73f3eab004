/*
 * Adds a fixed set of device, app, build and account headers to every outgoing request, then
 * passes the request on. The values are read again on each interception from BaseApp.appInfo,
 * Build, MWebView and AppCache.User, so a changed access key, for example, applies from the next
 * request. This interceptor sits inside the retry interceptor, so each retry attempt gets the
 * headers again.
 */
package com.velvidex.base.library.net.interceptor

import android.os.Build
import com.velvidex.base.BuildConfig
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.tool.MTool
import com.velvidex.base.library.tool.MWebView
import data.AdConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeadInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // 为所有接口统一添加请求头
        val builder = chain.request().newBuilder()

        // addHeader appends rather than replaces, so a request that already carries one of these
        // names sends it twice. Both "ua" and "user-agent" take MWebView.ua(), and fall back to an
        // empty value when it returns null.
        builder.addHeader("os", BaseApp.appInfo.os())
            .addHeader("brand", Build.MANUFACTURER)
            .addHeader("model", Build.MODEL)
            .addHeader("osVersion", Build.VERSION.RELEASE)
            .addHeader("romVersion", "default")
            .addHeader("bs", "default")
            .addHeader("isVp", MTool.useVpn().toString())
            .addHeader("appVersion", BaseApp.appInfo.appVersion())
            .addHeader("clientVersion", BaseApp.appInfo.appVersionCode().toString())
            .addHeader("sdkVersion", AdConfig.sdkVersion)
            .addHeader("channel", BaseApp.appInfo.channel())
            .addHeader("flavor", FlavorUtils.getFlavorName())
            .addHeader("appId", BaseApp.appInfo.appId())
            .addHeader("ua", MWebView.ua() ?: "")
            .addHeader("user-agent", MWebView.ua() ?: "")
            .addHeader("pkg", BaseApp.appInfo.applicationId())
            .addHeader("pkgId", BaseApp.appInfo.pkgId())
            .addHeader("product", BaseApp.appInfo.product())
            .addHeader("mac", "")
            .addHeader("oaid", BaseApp.appInfo.oaid())
            .addHeader("deviceId", BaseApp.appInfo.deviceId())
            .addHeader("androidId", BaseApp.appInfo.androidId())
            .addHeader("gps", "todo")

            .addHeader("accessKey", AppCache.User.accesskey)

            .addHeader("adSdkType", BuildConfig.AD_SDK_TYPE.toString())

        // The request built here, with all of these headers, is the one that inner interceptors
        // and the server receive.
        return chain.proceed(builder.build())
    }
}
