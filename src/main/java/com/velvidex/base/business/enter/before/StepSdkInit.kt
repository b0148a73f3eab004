/*
 * Runs the SDK initialisation that must wait for privacy consent, then starts StepLockTwo from the
 * completion callback.
 */
package com.velvidex.base.business.enter.before

import android.app.Activity
import com.velvidex.base.business.base.BaseSdk
import com.velvidex.base.business.enter.base.AbsStepBase
import com.velvidex.base.library.callback.MCallBackProcess
import java.lang.ref.WeakReference

class StepSdkInit(weakActivity: WeakReference<Activity>) : AbsStepBase(weakActivity) {

    override fun doNextStep() {
        super.doNextStep()
        StepLockTwo(weakActivity).doStep()
    }

    override fun doStep() {
        super.doStep()
        // The next step runs only when initAfterPrivacy reports completion, so if that callback
        // never fires, the chain halts here.
        BaseSdk.initAfterPrivacy(object : MCallBackProcess {
            override fun onProcessComplete() {
                doNextStep()
            }
        })
    }

    override fun getStepName(): String {
        return StepSdkInit::class.java.simpleName
    }
}
