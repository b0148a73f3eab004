/*
 * Process-wide singleton that fetches clip video items over the network and hands them out one at
 * a time in a repeating cycle. The Holder object creates the instance on the first instance()
 * call. initData must succeed before cacheVideo returns anything. Every success appends to the
 * list, so calling initData again keeps the earlier items and can repeat them. All callers share
 * one index.
 */
package com.velvidex.b.base.clip

import com.velvidex.base.business.net.bean.ClipVideoData
import com.velvidex.base.business.net.bean.ClipVideoDataItem
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.log.MLog

class LoadClipAd private constructor() {
    companion object {
        fun instance(): LoadClipAd {
            return Holder.instance
        }
    }

    private object Holder {
        val instance: LoadClipAd = LoadClipAd()
    }

    private val TAG = "LoadClipAd"

    /**
     * Only ever grows; nothing here removes items.
     */
    private val cacheList by lazy { ArrayList<ClipVideoDataItem>() }
    private var index: Int = 0

    /**
     * A null response or an empty list leaves the cache unchanged.
     */
    private fun initVideo(data: ClipVideoData?) {
        if (data != null) {
            val items: List<ClipVideoDataItem> = data.list
            MLog.d(TAG, "缓存的视频: $items")
            if (items.isNotEmpty()) {
                cacheList.addAll(items)
            }
        }
    }

    fun initData() {
        MNet.getClipData(object : MCallbackNet<ClipVideoData> {
            override fun onSuccess(result: ClipVideoData) {
                MLog.d(TAG, "获取假广告成功：" + result)
                initVideo(result)
            }

            override fun onFailed(code: Int, errorInfo: String) {
                MLog.d(TAG, "获取假广告失败：$code, $errorInfo")
            }
        })
    }

    // 依次轮流返回缓存的视频
    val cacheVideo: ClipVideoDataItem?
        get() {
            // Wraps around: with 3 items, reads return items 0, 1 and 2, then index 3 resets to 0.
            if (index >= cacheList.size) {
                index = 0
            }

            if (cacheList.isNotEmpty()) {
                return cacheList.get(index++)
            }
            // Returned until some initData call has stored at least one item.
            return null
        }
}
