/*
 * Reads feature flags and strings from the app's shell configuration JSON, which is fetched again
 * from BaseApp.appInfo on every call. Most accessors use JSONObject opt methods, so a missing or
 * unusable key gives a default (false, empty string, 0 or the product id) instead of throwing. The
 * has methods test only whether a key is present, so callers can tell an explicit false from an
 * absent entry. Two checks combine key presence with lock state held in AppCache.Lock.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import org.json.JSONObject

object ShellConfigUtils {

    private const val LOCK_USE_CHANNEL_BG = "lockUseChannelBg"

    //  是否使用 A 资源
    const val USE_GAME_RES_A = "USE_GAME_RES_A"

    //是否使用bgm
    const val IS_USE_BGM = "IS_USE_BGM_G5"

    const val IS_NEED_SKIP_CALLBACK_G5 = "IS_NEED_SKIP_CALLBACK_G5"

    const val OPPO_ENTER_A = "OPPO_ENTER_A"

    //服务器前缀 替换 产品标识
    const val SERVER_PREFIX_G5 = "SERVER_PREFIX_G5"

    //选择框 默认选中
    private const val CHECK_BOX_IS_SELECTED = "checkBoxIsSelected"

    private const val VIDEO_COCOS_PROJECT = "videoCocosProject"

    //是否需要实名认证 默认否
    private const val IS_NEED_REAL_NAME_AUTH = "isNeedRealNameAuth"

    //强制显示或隐藏登录提示
    private const val FORCE_SHOW_HIDE_LOGIN_HINT = "forceShowOrHideLoginHint"

    //强制使用游戏 bg
    const val FORCE_USE_GAME_BG = "FORCE_USE_GAME_BG"

    //是否显示登录提示
    private const val IS_SHOW_LOGIN_HINT = "isShowLoginHint"

    //隐私弹窗 网址链接 颜色
    const val PRIVACY_DIALOG_URL_LINK_COLOR_ID = "PRIVACY_DIALOG_URL_LINK_COLOR_ID"

    //产品自定义服务协议
    const val CUSTOM_AGREEMENT = "custom_agreement"

    //产品自定义隐私协议
    const val CUSTOM_PRIVACY = "custom_privacy"

    //icp 号
    const val FILING_NUMBER = "filingNumber"

    /**
     * Nothing is cached in this object: each accessor calls this once per lookup.
     */
    private fun getConfig(): JSONObject {
        return BaseApp.appInfo.getAppShellConfig()
    }

    /**
     * 配置了该项 且 处于锁定状态
     */
    fun isShowLoginHint(): Boolean {
        // Only the key's presence matters here; its value is read by getShowLoginHint. The result
        // then follows AppCache.Lock.isLock().
        if (!isHasKey(IS_SHOW_LOGIN_HINT)) return false
        return AppCache.Lock.isLock()
    }

    /**
     * 强制显示或隐藏登录提示
     */
    fun forceShowOrHideLoginHint(): Boolean {
        // With no default given, optBoolean returns false for an absent key; a string value of
        // "true" also reads as true.
        return getConfig().optBoolean(FORCE_SHOW_HIDE_LOGIN_HINT)
    }

    fun getShowLoginHint(): Boolean {
        return getConfig().optBoolean(IS_SHOW_LOGIN_HINT)
    }

    /**
     * Presence only: a key mapped to false, 0 or an empty string still counts as present.
     */
    private fun isHasKey(step: String): Boolean {
        return getConfig().has(step)
    }

    /**
     * 是否配置了 lockUseChannelBg
     */
    fun hasLockUseChannelBg(): Boolean {
        return isHasKey(LOCK_USE_CHANNEL_BG)
    }

    /**
     * 有服务器前缀
     */
    fun hasServerPrefix(): Boolean {
        return isHasKey(SERVER_PREFIX_G5)
    }

    fun isNeedSkipCallbackG5(): Boolean {
        return getConfig().optBoolean(IS_NEED_SKIP_CALLBACK_G5, false)
    }

    /**
     * cocos 项目 视频播放
     */
    fun hasVideoCocosProject(): Boolean {
        return isHasKey(VIDEO_COCOS_PROJECT)
    }

    /**
     * 是否配置了 强制显示或隐藏登录提示
     */
    fun hasForceShowOrHideLoginHint(): Boolean {
        return isHasKey(FORCE_SHOW_HIDE_LOGIN_HINT)
    }

    /**
     * An absent key and an empty value both give the empty string; hasLockUseChannelBg tells them
     * apart.
     */
    fun lockUseChannelBg(): String {
        return getConfig().optString(LOCK_USE_CHANNEL_BG)
    }


    /**
     * 是否配置了 实名认证
     */
    fun hasRealNameAuthConfig(): Boolean {
        return isHasKey(IS_NEED_REAL_NAME_AUTH)
    }

    fun isRealNameAuthEnabled(): Boolean {
        return getConfig().optBoolean(IS_NEED_REAL_NAME_AUTH, false)
    }

    /**
     * 服务器标识 默认为产品标识
     */
    fun useServerPrefix(): String {
        // The product id is used only when the key is missing; a present empty string is returned
        // as is.
        return getConfig().optString(SERVER_PREFIX_G5, BaseApp.appInfo.product())
    }

    fun getCheckBoxIsSelected(): Boolean {
        return getConfig().optBoolean(CHECK_BOX_IS_SELECTED)
    }

    /**
     * 配置了该项 且 lockTwo 为真
     */
    fun checkBoxIsSelected(): Boolean {
        // Unlike getCheckBoxIsSelected, the configured value is ignored here:
        // {"checkBoxIsSelected": false} with lockTwo true still returns true.
        if (!isHasKey(CHECK_BOX_IS_SELECTED)) return false
        return AppCache.Lock.lockTwo
    }

    fun forceUseGameBg(): Boolean {
        return getConfig().optBoolean(FORCE_USE_GAME_BG, false)
    }

    /**
     * Tests only whether FORCE_USE_GAME_BG is present; forceUseGameBg reads its value.
     */
    fun configSplashBg(): Boolean {
        return isHasKey(FORCE_USE_GAME_BG)
    }

    fun useBgm(): Boolean {
        return getConfig().optBoolean(IS_USE_BGM, false)
    }

    /**
     * oppo 打开 进入 A
     */
    fun oppoEnterA(): Boolean {
        return getConfig().optBoolean(OPPO_ENTER_A, false)
    }

    fun useGameResA(): Boolean {
        return getConfig().optBoolean(USE_GAME_RES_A, false)
    }

    fun getColorIdPrivacyDialogUrlLink(): Int {
        // Returns 0 when the key is missing or not a number.
        return getConfig().optInt(PRIVACY_DIALOG_URL_LINK_COLOR_ID, 0)
    }
}
