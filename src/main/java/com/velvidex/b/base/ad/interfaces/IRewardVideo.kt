package com.velvidex.b.base.ad.interfaces

/**
 * Overrides inherit these defaults and cannot redeclare them, so callers may pass only ecpm.
 */
abstract class IRewardVideo {

    abstract fun videoComplete(ecpm: Int, adid: Int = 0, sdkVersion: String = "", hid: String = "", code: Int = 0)
}
