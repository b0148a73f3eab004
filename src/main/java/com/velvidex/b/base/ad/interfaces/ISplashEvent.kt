/*
 * Callbacks a splash ad fires when it is clicked or dismissed.
 */
package com.velvidex.b.base.ad.interfaces

/**
 * 开屏广告事件：点击、关闭
 */
interface ISplashEvent {
    fun click()

    fun dismiss()
}
