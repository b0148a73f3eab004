/*
 * Holds fixed integer ids for the debug tabs and tracks the current tab, notifying registered
 * listeners on every assignment.
 */
package com.velvidex.base.debug.page

object TabID {
    /***
     * 一级tab page id
     */
    const val DEBUG = 10
    const val INFO_TAB1 = 21
    const val INFO_TAB2 = 22
    const val INFO_TAB3 = 23
    const val INFO_TAB4 = 24
    const val INFO_TAB5 = 25

    const val LOG = 30
    const val MEMORY = 40
    const val SETTING = 100

    /***
     * 记录当前的tab页面
     */
    var currentTabID = INFO_TAB1
        set(value) {
            // Listeners run before the field is stored, so a listener that reads currentTabID
            // still sees the old id.
            changeListener.forEach {
                it.change(value)
            }
            field = value
        }

    fun release(){
        changeListener.clear()
    }

    interface ITabChangeListener {
        fun change(tabID: Int)
    }

    private val changeListener = arrayListOf<ITabChangeListener>()
    fun setTabChangeListener(change: ITabChangeListener){
        changeListener.add(change)
    }
}
