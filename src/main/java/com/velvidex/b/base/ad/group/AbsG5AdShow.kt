/*
 * Base for IG5AdShow implementations whose insert-video request reuses the plain video-ad path.
 */
package com.velvidex.b.base.ad.group

import android.app.Activity
import com.velvidex.b.base.ad.base.TipList

abstract class AbsG5AdShow : IG5AdShow {
    override fun showVideoADWithInsert(
        function: String,
        activity: Activity,
        videoFrom: String,
        videoType: Int,
        videoIndex: Int,
        position: Int,
        imgList: TipList?
    ) {

        // Passes every argument through unchanged, so subclasses need only implement showVideoAD.
        showVideoAD(
            function,
            activity,
            videoFrom,
            videoType,
            videoIndex,
            position,
            imgList
        )
    }
}
