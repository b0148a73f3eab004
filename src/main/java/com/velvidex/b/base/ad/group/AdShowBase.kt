/*
 * Base IAdShow that shows a screen (insert) ad on the game activity's UI thread from a JSON
 * request and reports each ad outcome back to JavaScript under the "screenAdsCallBack" name.
 * Subclasses supply showVideoAD, which the insert-video entry point also uses.
 */
package com.velvidex.b.base.ad.group

import android.text.TextUtils
import com.meltezo.base.sdk.util.Ui
import com.velvidex.b.base.MParams
import com.velvidex.b.base.ad.base.G1710AdInsert
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject

abstract class AdShowBase: IAdShow {
    override fun showInsertAds(json: String) {
        val mActivity = GameHandler.gameActivity
        // Parsing and loading both run on the UI thread, and any exception there, including
        // malformed JSON, is caught and reported to JS as an error.
        mActivity.runOnUiThread {
            try {
                val jsonObject = JSONObject(json)
                var pos_name = jsonObject.optString("posName")
                // A missing or empty posName becomes "none", so the ad request always carries a
                // position name.
                if (TextUtils.isEmpty(pos_name)) {
                    pos_name = "none"
                }
                MStatNew.hitAdLoadStep("showScreenAds AdScreen.with")

                // Width is the screen width in dp minus 60, so a 360 dp screen gives a 300 by 400
                // ad.
                val screenAdsWidth = Ui.px2dp(Ui.getScreenWidth()) - 60
                val screenAdsHeight = 400
                G1710AdInsert.with(
                    mActivity, pos_name, 0, Pos.SCREEN_ADS, screenAdsWidth, screenAdsHeight
                ).exposureCall {
                    NativeCallJs.G1710.callAdExposure("screenAdsCallBack")
                }.successCall {
                    MStatNew.hitAdLoadStep("successCall")
                    NativeCallJs.G1710.callSuccess("screenAdsCallBack")
                }.setClickClose {
                    MStatNew.hitAdLoadStep("setClickClose")
                    val extras = MParams.with().put("result", "screen_close").getParams()
                    NativeCallJs.G1710.callJsFunction("screenAdsCallBack", extras.toString())
                }.errorCall { o ->
                    MStatNew.hitAdLoadStep("errorCall")
                    NativeCallJs.G1710.callError("screenAdsCallBack")
                }.load()

            } catch (e: Exception) {
                MStatNew.hitAdLoadStep("Exception：" + e.message)
                NativeCallJs.G1710.callError("screenAdsCallBack")
            }
        }
    }

    override fun showVideoADWithInsert(json: String) {
        showVideoAD(json)
    }
}
