package com.velvidex.b.base.ad.interfaces

/**
 * Overrides inherit these defaults and cannot redeclare them, so callers may pass only type.
 */
abstract class IRewardVideo {

    abstract fun videoComplete(type: Int, count: Int = 0, name: String = "", message: String = "", code: Int = 0)
}
