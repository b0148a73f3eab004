/*
 * Holds app-wide state in three singletons. Group and Lock keep plain in-memory fields that start
 * from defaults in each process. User stores nothing itself: each read and write goes through
 * MStore, so identity persists wherever MStore does. Lock's fields are written from outside, and
 * refuseEnterGame reads lock and failReason together.
 */
package com.velvidex.base.business.cache

import com.velvidex.base.business.net.bean.group.CommonConfig
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.stat.MStatNew

/**
 * 内存 + MStore 缓存：分组配置、锁状态、用户身份
 */
object AppCache {

    /**
     * /app/common 的分组配置，没有请求到时为默认配置
     */
    object Group {
        var data: CommonConfig = CommonConfig()
    }

    /**
     * 锁状态：锁定与否都走 B 流程（游戏），锁定时游戏为受限形式；锁定且本包或壳配置进入 A 时走 A 页面
     */
    object Lock {
        private var lock = false
        var lockOne = false
        var lockTwo = false
        var apiVersion = ""

        /** 锁请求失败的原因，全部成功时为空 */
        var failReason = ""

        fun isLock(): Boolean = lock

        fun setLock(lock: Boolean) {
            this.lock = lock
        }

        /**
         * 锁请求失败、锁状态未知时不应进入游戏页面；锁定与否已知时均可进入
         */
        fun refuseEnterGame(): Boolean {
            // The game is refused only when not locked and failReason is non-empty. For example,
            // lock=false with failReason "timeout" records a stat and returns true, while
            // lock=true always returns false.
            if (lock || failReason.isEmpty()) return false
            MStatNew.refuseEnterGame("lock=false lockOne=$lockOne lockTwo=$lockTwo $failReason")
            return true
        }
    }

    /**
     * 用户身份：临时 accessKey（游客）或绑定微信后的 accessKey（登录）
     */
    object User {
        private const val KEY_ACCESS_KEY = "key_user_access_key"
        private const val KEY_IS_LOGIN = "key_user_is_login"

        val accesskey: String
            get() = MStore.getString(KEY_ACCESS_KEY)

        /** accessKey 的形式为 "用户id.签名" */
        val userId: String
            get() = accesskey.substringBefore('.')

        val isLogin: Boolean
            get() = accesskey.isNotBlank() && MStore.getBoolean(KEY_IS_LOGIN)

        val isAnonymous: Boolean
            get() = !isLogin

        fun saveAccesskey(accesskey: String) {
            MStore.putString(KEY_ACCESS_KEY, accesskey)
            MStore.putBoolean(KEY_IS_LOGIN, true)
        }

        fun saveTempAccesskey(accesskey: String?) {
            // A null key is stored as an empty string.
            MStore.putString(KEY_ACCESS_KEY, accesskey ?: "")
            MStore.putBoolean(KEY_IS_LOGIN, false)
        }

        fun logout() {
            MStore.remove(KEY_ACCESS_KEY)
            MStore.remove(KEY_IS_LOGIN)
        }
    }
}
