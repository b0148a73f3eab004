/*
 * A button that can be dragged inside its parent and, on release, slides to the nearer left or
 * right edge. ACTION_DOWN records the start point and the parent size, ACTION_MOVE shifts the view
 * by the pointer delta clamped to the parent bounds, and ACTION_UP compares total travel with the
 * system paging touch slop to decide whether the gesture was a drag. A drag consumes the event, so
 * the button's normal click handling does not fire.
 */
package com.velvidex.base.debug.page.wiget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatButton
import kotlin.math.sqrt

class DragFloatButton @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) :
    AppCompatButton(context, attrs, defStyleAttr) {

  private val slop: Int

  /**
   * lastRaw values track the previous pointer position for incremental moves, while down values
   * keep the gesture start for the drag test.
   */
  private var lastRawX: Int = 0
  private var lastRawY: Int = 0
  private var downX: Int = 0
  private var downY: Int = 0
  private var parentHeight = 0
  private var parentWidth = 0
  private var isDrag = false

  init {
    slop = ViewConfiguration.get(context).scaledPagingTouchSlop //系统touch slop
  }

  private fun welt(rawX: Int) {
    // Skips the animation when the button is already flush with either edge.
    if (x == 0f || x == (parentWidth - width).toFloat()) {
      return
    }
    // E.g. parentWidth 1080, width 100, x 400: rawX 300 is left of 540, so it moves by -400 to x
    // 0, otherwise by 580 to x 980.
    val dstX = if (rawX < parentWidth / 2) -x else parentWidth - width - x
    animate().setInterpolator(DecelerateInterpolator()).setDuration(300).xBy(dstX).start()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    var rawX = event.rawX.toInt()
    var rawY = event.rawY.toInt()
    when (event.action and MotionEvent.ACTION_MASK) {
      MotionEvent.ACTION_DOWN -> {
        alpha = 0.5f
        isDrag = false
        parent.requestDisallowInterceptTouchEvent(true)
        downX = rawX
        downY = rawY
        lastRawX = rawX
        lastRawY = rawY
        if (parent != null) {
          parentHeight = (parent as ViewGroup).height
          parentWidth = (parent as ViewGroup).width
        }
      }
      MotionEvent.ACTION_MOVE -> {
        // No movement is possible when the parent is not larger than the button in both
        // directions.
        if (parentHeight <= height || parentWidth <= width) {
          return false
        }
        alpha = 0.5f
        var x = x + (rawX - lastRawX)
        var y = y + (rawY - lastRawY)
        if (x < 0) {
          x = 0f
        } else if (x > parentWidth - width) {
          x = (parentWidth - width).toFloat()
        }
        y = if (y >= 0) {
          if (y + height > parentHeight) {
            (parentHeight - height).toFloat()
          } else {
            y
          }
        } else {
          0f
        }
        setX(x)
        setY(y)
        lastRawX = rawX
        lastRawY = rawY
      }
      MotionEvent.ACTION_UP -> {
        alpha = 1f
        var dx = rawX - downX
        var dy = rawY - downY
        // E.g. dx 3 and dy 4 give a distance of 5, which counts as a drag only if it exceeds slop.
        isDrag = sqrt((dx * dx + dy * dy).toDouble()) > slop
        if (isDrag) {
          // Clearing the pressed state removes the pressed look after a drag.
          isPressed = false
        }
        welt(rawX)
      }
    }
    return isDrag || super.onTouchEvent(event)
  }
}
