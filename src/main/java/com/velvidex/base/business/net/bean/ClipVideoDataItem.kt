/*
 * Pairs a video URL with its duration, both empty or zero by default.
 */
package com.velvidex.base.business.net.bean

data class ClipVideoDataItem(
    /**
     * 视频时长
     */
    var duration: Long = 0,
    /**
     * 视频url
     */
    var videoUrl: String = "" ,
)
