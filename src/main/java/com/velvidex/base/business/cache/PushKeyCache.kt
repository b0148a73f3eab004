package com.velvidex.base.business.cache

import com.velvidex.base.business.net.bean.PushKey
import com.velvidex.base.library.tool.MStore

/**
 * 一道锁下发的推送 key，持久化保存（下次启动时可能先于锁请求读取）
 */
object PushKeyCache {
    private const val KEY_OPPO_APP_KEY = "key_push_oppo_app_key"
    private const val KEY_OPPO_APP_SECRET = "key_push_oppo_app_secret"

    fun savePushKeys(pushKeys: List<PushKey>) {
        val oppo = pushKeys.firstOrNull { it.type.equals("oppo", true) } ?: return
        MStore.putString(KEY_OPPO_APP_KEY, oppo.appKey)
        MStore.putString(KEY_OPPO_APP_SECRET, oppo.appSecret)
    }

    fun getOppoPushAppKey(): String = MStore.getString(KEY_OPPO_APP_KEY)

    fun getOppoPushAppSecret(): String = MStore.getString(KEY_OPPO_APP_SECRET)
}
