/*
 * Records whether the game has been entered under the current channel and app version by storing
 * "channel#version" and comparing against it.
 */
package com.velvidex.base.library.tool

import com.velvidex.base.business.base.BaseApp

object MStoreHelper {

    private const val ENTER_GAME_BEFORE = "enterGameBefore"

    fun isEnterGameBefore(): Boolean {
        // A change in either part makes this false again. For example, a stored "a#1.0" does not
        // match a current "a#1.1".
        return MStore.getString(ENTER_GAME_BEFORE, "") == "${BaseApp.appInfo.channel()}#${BaseApp.appInfo.appVersion()}"
    }

    fun saveEnterGameBefore() {
        MStore.putString(ENTER_GAME_BEFORE, "${BaseApp.appInfo.channel()}#${BaseApp.appInfo.appVersion()}")
    }

}
