package com.velvidex.b.base.ad.group

import android.app.Activity
import com.velvidex.b.base.ad.base.TipList

/**
 * G5 广告展示接口
 */
interface IG5AdShow {

    /**
     * 显示视频广告(无插屏版)
     * 可选参数  imgList: TipList?=null
     */
    fun showVideoAD(function: String, activity: Activity, videoFrom: String, videoType: Int, videoIndex: Int, position: Int
                    , imgList: TipList? = null)

    /**
     * 显示视频广告(有插屏版)
     * 可选参数  imgList: TipList?=null
     */
    fun showVideoADWithInsert(function: String, activity: Activity, videoFrom: String, videoType: Int, videoIndex: Int, position: Int
                              , imgList: TipList? = null)

    /**
     * 显示插屏广告
     * 参 isDirectShow：是否直接显示插屏，否则根据接口数据和次数阈值判断
     */
    fun showInsertAd(activity: Activity, isDirectShow: Boolean)


}
