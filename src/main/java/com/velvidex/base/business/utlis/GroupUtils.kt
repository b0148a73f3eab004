package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object GroupUtils {

    fun group(): String {
        return BaseApp.getAppInfo().group()
    }

    fun isG5(): Boolean {
        // "g11" is also treated as g5, so every isG5 check, including g5Lock, covers both groups.
        return BaseApp.getAppInfo().group() == "g5" || BaseApp.getAppInfo().group() == "g11"
    }

    fun isG10(): Boolean {
        return BaseApp.getAppInfo().group() == "g10"
    }

    fun isG1(): Boolean {
        return BaseApp.getAppInfo().group() == "g1"
    }

    fun isG7(): Boolean {
        return BaseApp.getAppInfo().group() == "g7"
    }
}
