/*
 * Declares a reward callback reporting whether an insert ad was shown.
 */
package com.velvidex.b.base.ad.interfaces

abstract class IRewardVideoWithInsert {
    abstract fun videoComplete(isInsert: Boolean, ecpm: Int, adid: Int = 0, sdkVersion: String = "", hid: String = "", code: Int = 0)
}
