/*
 * Sets the login background and title images from a channel name held in the shell config. Listed
 * channels resolve their drawables by a built name in getDrawableIds, and the name other picks the
 * generic pair.
 */
package com.velvidex.base.business.utlis

import android.widget.ImageView
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache

//根据登录渠道，动态换登录背景


object BgUtils {

    fun bgShow(bg: ImageView, title: ImageView) {
        if (!ShellConfigUtils.hasLockUseChannelBg()) {
            return
        }

        val channel = ShellConfigUtils.lockUseChannelBg()

        val validChannels = listOf("oppo", "xiaomi", "huawei", "vivo", "honor")

        // A channel that is neither in the list nor equal to other leaves both images untouched.
        when (validChannels.contains(channel)) {
            true -> {
                val (bgId, titleId) = getDrawableIds(channel)
                bg.setImageResource(bgId)
                title.setImageResource(titleId)
            }

            else -> if (channel == "other") {
                bg.setImageResource(R.drawable.login_bg_other)
                title.setImageResource(R.drawable.login_title_other)
            }
        }
    }

    //能匹配到不同渠道的bg和title就用，匹配不到就用other的

    private fun getDrawableIds(channel: String): Pair<Int, Int> {
        // Under lock, a channel-specific lock drawable is tried first and then a shared lock one;
        // for example, channel x tries login_bg_x_lock, then login_bg_lock.
        val (bgNames, titleNames) = if (AppCache.Lock.isLock()) {
            Pair(
                listOf("login_bg_${channel}_lock", "login_bg_lock"),
                listOf("login_title_${channel}_lock", "login_title_lock")
            )
        } else {
            Pair(listOf("login_bg_$channel"), listOf("login_title_$channel"))
        }

        // getIdentifier returns 0 for a missing name, so the first non-zero id wins and the other
        // images are the last resort.
        val bgId = bgNames.map { getDrawableByName(it) }.firstOrNull { id -> id != 0 }
            ?: R.drawable.login_bg_other
        val titleId = titleNames.map { getDrawableByName(it) }.firstOrNull { id -> id != 0 }
            ?: R.drawable.login_title_other

        return Pair(bgId, titleId)
    }

    private fun getDrawableByName(name: String): Int {
        return BaseApp.instance.resources.getIdentifier(
            name,
            "drawable",
            BaseApp.instance.packageName
        )
    }


}
