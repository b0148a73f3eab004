package com.velvidex.b.base.js

import android.app.Activity
import android.os.Bundle

import com.velvidex.base.business.browser.BrowserActivity

import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale

object HDeepLink {

    const val OPEN_WEB = "ne://open-web"
    const val OPEN_WEB_NO_ACTIONBAR = "ne://open-web-no-actionbar"

    const val OPEN_AGREEMENT = "ne://agreement"
    const val OPEN_PRIVACY = "ne://privacy"
    const val OPEN_ABOUT = "ne://about"

    const val LOGIN = "ne://login"

    const val SETTING_WHITELIST = "ne://setting-whitelist"

    const val OPEN_WALK = "ne://go-home"
    const val OPEN_BONUS = "ne://openBonus"

    //tab 跳转
    const val TAB_TASK = "ne://tab_task"
    const val TAB_LUCKY = "ne://tab_lucky"
    const val TAB_ME = "ne://tab_me"

    const val joinQQGroup = "ne://joinQQGroup"

    const val OPEN_KEFU = "ne://go_kefu"

    const val Login_PAGE = "ne://login_page"

    const val OPEN_KEFU_H5 = "ne://go_kefu_h5"

    //我的计算力
    const val COMPUTE_ABILITY = "ne://my-calculature"
    const val WRITE_OFF = "ne://write_off"

    //邀请码页面
    const val INVITE_CODE = "ne://invite-code"

    //邀请码奖励
    const val INVITE_INCOME = "ne://invite_income"
    const val INVITE_PAGE = "ne://invite-page"


    const val OPEN_60_TASKS = "ne://open60sTasks"
    //新人红包
    const val NEW_USER_BAG = "ne://new-user-bag"

    //小视频页面
    const val CLIP_VIDEO = "ne://clip_video"
    // 激励视频页面
    const val REWARD_VIDEO = "ne://reward_video"
    const val OPEN_IMPROVE_INSTALL = "ne://openImproveInstall"

    //通知任务
    const val NOTIFICATION_TASK = "ne://notification_task"

    //小说任务
    const val NOVEL_TASK = "ne://novel-task"

    //电量任务
    const val BATTERY_TASK = "ne://battery_task"

    //检查应用任务
    const val CHECK_APP_TASK = "ne://check_app_task"
    // 看文章任务
    const val READ_TASK = "ne://read_task"

    // 我的--个人信息
    const val OPEN_ME = "ne://profile"
    const val INVITE_FRIEND = "ne://invite_friend"

    /*   短剧的Tab页面*/
    const val OPEN_DRAMA = "ne://open_drama"

    fun isHttp(url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }

        val lowerCase = url.lowercase(Locale.ROOT)
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://")
    }

    fun isNe(url: String?): Boolean {
        if (url == null) {
            return false
        }
        return url.startsWith("ne://")
    }

    /**
     * Returns false for a null or blank link, a null activity, or any route without a branch
     * below; every listed route returns true even when it does nothing further.
     */
    fun jump(activity: Activity?, deepLink: String?, isActivityFinish: Boolean): Boolean {
        if (deepLink.isNullOrBlank() || activity == null) {
            return false
        }

        var isJumped = false
        // Filled by parse as a side effect; its values have already been URL-decoded once by
        // parseParam.
        val map = hashMapOf<String, String>()
        when (parse(deepLink, map)) {

            OPEN_WEB -> {
                // A missing url becomes "", so the branch still returns true without opening
                // anything.
                val webUrl = map["url"] ?: ""
                if (webUrl.isNotBlank()) {
                    BrowserActivity.start(activity, webUrl)
                }
                isJumped = true
            }

            READ_TASK -> {
                var url = map["url"]
                val interact = map["inner"]
                val duration = map["time"]
                val taskId = map["taskId"]
                val gold = map["gold"]
                val type = map["type"]
                val skip = map["skip"]

                // Any of these four parameters missing or empty makes jump return false at once;
                // gold, type and skip are not checked here.
                if (taskId.isNullOrEmpty() || interact.isNullOrEmpty() || duration.isNullOrEmpty()
                    || url.isNullOrEmpty()
                ) {
                    return false
                }
                try {
                    // Decodes a second time on top of parseParam, so a doubly encoded value such
                    // as "%253A" becomes "%3A" and then ":"; if decoding fails, the once-decoded
                    // value is kept.
                    url = URLDecoder.decode(url, "UTF-8")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if ("1" == interact) {
                    // toInt throws NumberFormatException for non-numeric skip, time, taskId or
                    // gold, and nothing here catches it, so the exception leaves jump.
                    val intSkip = skip?.toInt() ?: 0
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putInt("time", duration.toInt())
                    bundle.putInt("taskId", taskId.toInt())
                    bundle.putInt("gold", gold!!.toInt())
                    bundle.putString("rewardType", type)
                    bundle.putInt("skip", intSkip)
                } else if ("0" == interact) {
                }

                isJumped = true
            }

            OPEN_60_TASKS -> {
                val pageUrl = map["url"]
                isJumped = true
            }

            REWARD_VIDEO -> {
                isJumped = true
            }

            LOGIN -> isJumped = true

            OPEN_BONUS -> isJumped = true

            TAB_TASK -> {
                isJumped = true
            }

            TAB_LUCKY -> {
                // Finishes the calling activity, so control returns to whatever lies beneath it on
                // the back stack.
                activity.finish()

                isJumped = true
            }

            TAB_ME -> {
                isJumped = true
            }

            COMPUTE_ABILITY -> {
                isJumped = true
            }

            INVITE_CODE -> {
                isJumped = true
            }

            OPEN_IMPROVE_INSTALL -> {
                isJumped = true
            }

            NOVEL_TASK -> {

                isJumped = true
            }

            BATTERY_TASK -> {

                isJumped = true
            }

            CHECK_APP_TASK -> {
                // Requires a numeric taskId parameter; if it is absent or non-numeric, this line
                // throws out of jump.
                map["taskId"]!!.toInt()
                isJumped = true
            }

            NEW_USER_BAG -> {
                isJumped = true
            }

            OPEN_ME -> {
                isJumped = true
            }


        }

        return isJumped
    }

    fun parse(schema: String, params: HashMap<String, String>): String {
        return if (schema.contains("?")) {
            val beforeSchema = schema.substring(0, schema.indexOf("?"))
            val paramsStr = schema.substring(schema.indexOf("?") + 1)
            if (paramsStr.contains("&")) {
                val paramItems = paramsStr.split("&")
                for (paramItem in paramItems) {
                    parseParam(paramItem, params)
                }
            } else {
                parseParam(paramsStr, params)
            }
            beforeSchema
        } else {
            schema
        }
    }

    /**
     * Splits on every '=', so only the text between the first and second '=' is stored: "k=a=b"
     * stores "a". An item with no '=' is skipped, and "k=" stores an empty string.
     */
    private fun parseParam(paramStr: String, params: HashMap<String, String>) {
        val paramArr = paramStr.split("=").toTypedArray()
        try {
            if (paramArr.size > 1) {
                val key = paramArr[0]
                // The one-argument decode uses the platform default charset and turns '+' into a
                // space.
                val value = URLDecoder.decode(paramArr[1])
                params[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Runs only when decoding failed. It rewrites each '%' not followed by two hex digits
            // as "%25", so "50%off" decodes to "50%off"; if that fails too, the key is left out.
            try {
                val key = paramArr[0]
                val value =
                    URLDecoder.decode(paramArr[1].replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25"))
                params[key] = value
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }
}
