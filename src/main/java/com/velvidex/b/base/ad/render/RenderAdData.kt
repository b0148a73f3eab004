/*
 * Holds one render ad's identifiers, ecpm and task labels, all as mutable strings.
 */
package com.velvidex.b.base.ad.render

data class RenderAdData(
    var adId: String = "",
    var posId: String = "",
    var adType: String = "",
    var ecpm: String = "",
    var taskName: String = "",
    var title: String = "",
)
