/*
 * Runs the privacy-consent step of the launch chain. Unless the clip flavor is active or consent
 * is already stored, it shows a privacy dialog. Agreeing records consent and hands off to
 * StepSdkInit. Refusing opens a second confirmation dialog, and refusing that one finishes the
 * activity, so the chain stops there. If the weakly held activity is already gone, no dialog
 * appears and no next step runs.
 */
package com.velvidex.base.business.enter.before

import android.app.Activity
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.business.privacy.PrivacyDialog
import com.velvidex.base.business.privacy.PrivacyDialogConfirm
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.stat.MStatNew
import java.lang.ref.WeakReference

class StepPrivacy(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {

    /**
     * 是否展示隐私政策弹窗
     */
    private fun isShowPrivacy(): Boolean {
        // 不展示
        if (FlavorUtils.isClipApp()) {
            return false
        }
        // 可展示
        return MStore.getBoolean("app_first_open", true)
    }

    /**
     * 展示隐私政策二次确认弹窗
     */
    private fun showPrivacyConfirmDialog() {
        val activity = weakActivity.get() ?: return
        PrivacyDialogConfirm(activity).setListener(object : MCallBackResult<Boolean> {
            override fun onResult(o: Boolean) {
                if (o) {
                    MStatNew.hitClick("ConfirmPrivacyDialogAgreeClick")
                    MStore.putBoolean("app_first_open", false)
                    doNextStep()
                } else {
                    MStatNew.hitClick("ConfirmPrivacyDialogDisagreeClick")
                    activity.finish()
                }
            }
        }).show()
    }

    /**
     * 展示隐私政策弹窗
     */
    private fun showPrivacyDialog() {
        val activity = weakActivity.get() ?: return
        PrivacyDialog(activity).setListener(object : MCallBackResult<Boolean> {
            override fun onResult(o: Boolean) {
                if (o) {
                    MStatNew.hitClick("PrivacyDialogAgreeClick")
                    // The flag is stored before moving on, so later launches skip both dialogs and
                    // go straight to the next step.
                    MStore.putBoolean("app_first_open", false)
                    doNextStep()
                } else {
                    MStatNew.hitClick("PrivacyDialogDisagreeClick")
                    showPrivacyConfirmDialog()
                }
            }
        }).show()
    }

    override fun doNextStep() {
        super.doNextStep()
        // The next step gets the same weak activity reference, so every step in the chain shares
        // one activity.
        StepSdkInit(weakActivity).doStep()
    }

    override fun doStep() {
        super.doStep()
        if (isShowPrivacy()) {
            showPrivacyDialog()
        } else {
            doNextStep()
        }
    }

    override fun getStepName(): String {
        return StepPrivacy::class.java.simpleName
    }
}
