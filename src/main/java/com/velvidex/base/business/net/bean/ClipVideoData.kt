/*
 * Groups a dsp string, video type and total count with an item list, all empty by default.
 */
package com.velvidex.base.business.net.bean

import java.util.ArrayList

data class ClipVideoData(
    var dsp: String = "",
    var videoType: Int = 0,
    var totalCount: Int = 0,
    var list:ArrayList<ClipVideoDataItem> = arrayListOf()
)
