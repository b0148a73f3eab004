/*
 * Holds one shared list of report lines. start empties it, showLog appends a line with an empty
 * key, and getData hands out the list itself.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import com.velvidex.base.debug.page.base.CommonData

object MemoryLog {
    private var sData = ArrayList<CommonData<String, String>>()

    fun getData(): ArrayList<CommonData<String, String>> {
        return sData
    }

    fun showLog(value: String) {
        sData.add(CommonData("", value))
    }

    fun start() {
        sData.clear()
    }
}
