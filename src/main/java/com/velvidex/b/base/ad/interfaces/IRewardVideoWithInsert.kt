package com.velvidex.b.base.ad.interfaces

abstract class IRewardVideoWithInsert {
    /**
     * isInsert comes first; the remaining parameters and defaults match
     * IRewardVideo.videoComplete.
     */
    abstract fun videoComplete(isInsert: Boolean, type: Int, count: Int = 0, name: String = "", message: String = "", code: Int = 0)
}
