/*
 * Exposes the app's group name from BaseApp.appInfo and equality checks against fixed group names.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object GroupUtils {

    fun group(): String {
        return BaseApp.appInfo.group()
    }

    fun isG5(): Boolean {
        // Both g5 and g11 count here, which in turn drives g5Lock.
        return BaseApp.appInfo.group() == "g5" || BaseApp.appInfo.group() == "g11"
    }

    fun isG10(): Boolean {
        return BaseApp.appInfo.group() == "g10"
    }

    fun isG1(): Boolean {
        return BaseApp.appInfo.group() == "g1"
    }

    fun isG7(): Boolean {
        return BaseApp.appInfo.group() == "g7"
    }
}
