/*
 * Counts clicks and swipes on WebViews inside two activities, matched by their simple class names,
 * and reports them with page stay times. setTouchListener posts a walk over the content view that
 * puts a listener on every WebView. trackTouchEvent sorts each gesture from its down, move and up
 * events into the shared touchBean. openTracking records the page name and open time, and
 * closeTracking computes the stay and sends everything as JSON. All counts live in this singleton
 * and are never reset here, so they accumulate across sessions.
 */
package com.velvidex.base.business.base

import android.annotation.SuppressLint
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject
import kotlin.math.abs

object TouchActionTracker {
    private const val TAG: String = "TouchActionTracker"

    /**
     * State of the gesture in progress, shared by every tracked WebView, so it assumes one gesture
     * at a time.
     */
    private var touchDownTime: Long = 0
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var isSwiping = false
    /**
     * Upper bound in ms on press duration for an up event to count as a click.
     */
    private const val MAX_CLICK_INTERVAL: Long = 300

    /**
     * Pixel movement on either axis beyond which a gesture becomes a swipe.
     */
    private const val MIN_SWIPE_DISTANCE = 50

    var touchBean = TouchBean()


    /**
     * Only these two simple class names are tracked; every public entry point returns early for
     * any other activity.
     */
    private fun checkActivity(className:String):Boolean{
        return className == "BrowserActivity"|| className == "WebViewActivity"
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListenerRecursive(view: View) {
        if (view is WebView) {
            view.setOnTouchListener { v: View, event: MotionEvent ->
                trackTouchEvent(v, event)
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles clicks as normal.
                false
            }
        }
        // Recurses through every child, so WebViews nested at any depth get the listener.
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                setTouchListenerRecursive(child)
            }
        }
    }

    /**
     * 设置控件触摸监听
     */
    private fun setupTouchListener(activity: Activity) {
        val decorView = activity.window?.decorView
        var rootView: ViewGroup? = null
        if (activity.window != null && decorView != null) {
            rootView = decorView.findViewById(android.R.id.content)
        }
        if (rootView != null) {
            setTouchListenerRecursive(rootView)
        }
    }

    /**
     * 生成data
     */
    private fun touchEventToJson(): String {
        return JSONObject().apply {
            put("openTime", touchBean.openTime)
            put("closeTime", touchBean.closeTime)
            put("stayTime", touchBean.stayTime)
            put("totalStayTime", touchBean.totalStayTime)
            put("clickNum", touchBean.clickCount)
            put("scrollTime", touchBean.totalScrollTime)
            put("page", touchBean.actName)
        }.toString()
    }

    /**
     * 跟踪触摸事件
     */
    private fun trackTouchEvent(view: View, event: MotionEvent) {
        // Compares event.action, not the masked action, so secondary-pointer events fall through
        // to the empty branch.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = SystemClock.uptimeMillis()
                touchDownX = event.x
                touchDownY = event.y
                isSwiping = false
            }

            // Once the threshold is crossed, later moves are skipped until the next down or cancel
            // clears the flag.
            MotionEvent.ACTION_MOVE -> if (!isSwiping) {
                val deltaX = abs(event.x - touchDownX)
                val deltaY = abs(event.y - touchDownY)
                if (deltaX > MIN_SWIPE_DISTANCE || deltaY > MIN_SWIPE_DISTANCE) {
                    isSwiping = true
                }
            }

            MotionEvent.ACTION_UP -> {
                val touchDuration = SystemClock.uptimeMillis() - touchDownTime
                val deltaX = abs(event.x - touchDownX)
                val deltaY = abs(event.y - touchDownY)
                val className = view.context.javaClass
                // Example: down at 1000 ms, up at 1200 ms, moved 20 px → no swipe, 200 < 300 and
                // 20 < 50, so a click. A press with a move past 50 px adds its full duration to
                // totalScrollTime instead.
                if (isSwiping) {
                    // Swipe action detected
                    touchBean.totalScrollTime = touchBean.totalScrollTime + touchDuration //浏览总时长
                    touchBean.scrollCount = touchBean.scrollCount + 1 //滚动次数
                } else if ((touchDuration < MAX_CLICK_INTERVAL) && (deltaX < MIN_SWIPE_DISTANCE) && (deltaY < MIN_SWIPE_DISTANCE)) {
                    // Click action detected
                    touchBean.clickCount = touchBean.clickCount + 1 //点击次数
                }

                //触摸事件完成后，重置状态
                isSwiping = false
            }

            // A cancelled gesture is dropped without counting a click or a scroll.
            MotionEvent.ACTION_CANCEL -> isSwiping = false
            else -> {}
        }
    }

    /**
     * 停止统计
     */
    fun closeTracking(actName: String){
        if (checkActivity(actName)){
            touchBean.closeTime = System.currentTimeMillis()
            // Example: open at 10000 ms, close at 25000 ms → stayTime 15000, added to
            // totalStayTime. This relies on openTracking having set openTime first.
            touchBean.stayTime = touchBean.closeTime - touchBean.openTime
            touchBean.totalStayTime = touchBean.totalStayTime + touchBean.stayTime

            MLog.d(TAG, "hit: ${touchEventToJson()}")
            // The JSON is built twice, once for the log and once for the report.
            MStatNew.hitWebAction(touchEventToJson())
        }
    }

    /**
     * 开始统计
     */
    fun openTracking(actName: String){
        if (checkActivity(actName)){
            touchBean.actName = actName
            touchBean.openTime = System.currentTimeMillis()
        }
    }

    /**
     * 开始触摸事件监听
     */
    fun setTouchListener(activity: Activity) {
        val actName = activity.javaClass.simpleName
        // Posting the walk to the decor view lets it run after the current layout pass, so the
        // WebViews are already in the hierarchy.
        if (checkActivity(actName)) {
            // 设置全局触摸事件监听器
            activity.window?.let { window ->
                window.decorView?.let { decorView ->
                    decorView.post { setupTouchListener(activity) }
                }
            }
        }
    }


}
