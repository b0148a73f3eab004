/*
 * Decides whether to show a real-name tip dialog, the real-name auth dialog, or a one-time
 * "already verified" toast, depending on which GroupUtils group is active. The G10 group decides
 * from the locally stored toast flag alone; G1, G5 and G7 ask MNet.checkRealName and branch on the
 * returned RealNameShowCheck inside onSuccess. The flag is kept in MStore under a key shared by
 * showHasRealNameAuthToast and the G10 check. Groups are tested in order, and if none of them
 * match, nothing is shown.
 */
package com.velvidex.b.base.tool

import android.app.Activity

import com.velvidex.b.base.dialog.RealNameAuthDialog
import com.velvidex.b.base.dialog.RealNameTipDialog
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.net.bean.RealNameShowCheck
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog

object RealNameUtils {

    /**
     * Shows the toast at most once: after the first show the stored flag is true, so later calls
     * do nothing.
     */
    private fun showHasRealNameAuthToast() {
        val key = "has_show_real_name_toast"
        val hasShow = MStore.getBoolean(key, false)
        if (!hasShow) {
            MToast.show("已在防沉迷系统实名过，可直接进入游戏")
            MStore.putBoolean(key, true)
        }
    }

    /**
     * The Activity must still be usable when the network callback returns, because the dialogs are
     * built on it there.
     */
    fun showRealNameDialog(activity: Activity) {
        if (GroupUtils.isG10()) {
            if (MStore.getBoolean("has_show_real_name_toast", false)) {
                showHasRealNameAuthToast()
                MLog.d("RealNameUtils", "已实名过")
            } else {
                // The auth dialog opens only from the tip dialog's listener, so the user sees the
                // tip first.
                RealNameTipDialog(activity).setListener { RealNameAuthDialog(activity).show() }
                    .show()
            }
            // Returning here keeps the G10 group from making the network check.
            return
        }

        MNet.checkRealName(object : MCallbackNet<RealNameShowCheck> {
            override fun onSuccess(result: RealNameShowCheck) {
                val groupRealNameAuthentication = result
                // In G1, isReal takes priority over isShow; when not real but isShow is set, the
                // cached group's realNameHint decides whether the tip comes before the auth
                // dialog.
                if (GroupUtils.isG1()) {
                    if (groupRealNameAuthentication.isReal) {
                        showHasRealNameAuthToast()
                    } else {
                        if (groupRealNameAuthentication.isShow) {
                            val group = AppCache.Group.data
                            if (group.realNameHint) {
                                RealNameTipDialog(activity).setListener {
                                    RealNameAuthDialog(activity).show()
                                }.show()
                            } else {
                                RealNameAuthDialog(activity).show()
                            }
                        }
                    }
                } else if (GroupUtils.isG5()) {
                    if (groupRealNameAuthentication.isShow) {
                        RealNameTipDialog(activity).setListener {
                            RealNameAuthDialog(activity).show()
                        }.show()
                    } else if (groupRealNameAuthentication.adultSymbol == false) {
                        // also returns the dialog, so setContent replaces the text after show;
                        // this tip dialog has no listener, so no auth dialog follows.
                        RealNameTipDialog(activity).also { it.show() }
                            .setContent("亲爱的玩家：\n由于您是未成年，仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，敬请谅解！")
                    } else {
                        if (groupRealNameAuthentication.isChannelMatch) {
                            showHasRealNameAuthToast()
                        }
                    }
                } else if (GroupUtils.isG7()) {
                    if (groupRealNameAuthentication.isShow) {
                        RealNameTipDialog(activity).setListener {
                            RealNameAuthDialog(activity).show()
                        }.show()
                    } else if (groupRealNameAuthentication.certificated) {
                        showHasRealNameAuthToast()
                    }
                }
            }

            // A failed check is only logged; no dialog is shown and no retry is made.
            override fun onFailed(errorCode: Int, errorInfo: String) {
                MLog.e("real/name onFailed: $errorCode, $errorInfo")
            }
        })
    }
}
