/*
 * Lets the user move and resize the debug panel's content view from two radio groups. initView
 * inflates the tab layout, finds both groups and their buttons, checks bottom and half as
 * defaults, then installs listeners that map each checked button ID to an ISetting code.
 * setPosition and setSize turn that code into FrameLayout gravity or width and height on
 * mContentView, whose layout params must be FrameLayout.LayoutParams, and then request a layout
 * pass so the change is applied.
 */
package com.velvidex.base.debug.page.tabs.setting

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

class SettingView(
    weakActivity: WeakReference<Activity>, private val mContentView: ViewGroup) :
    BaseView(weakActivity) {

  /**
   * The position group chooses gravity and the size group chooses dimensions; both stay null until
   * initView finds them in the inflated layout.
   */
  private var position: RadioGroup? = null
  private var size: RadioGroup? = null

  private var mBottom: RadioButton? = null
  private var mTop: RadioButton? = null
  private var mFull: RadioButton? = null
  private var mHalf: RadioButton? = null

  /**
   * Integer codes passed from the listeners into setPosition and setSize; an unmatched button ID
   * becomes 0, which changes neither gravity nor size.
   */
  object ISetting {
    const val HALF = 1   //屏幕一半大小
    const val FULL = 2   //全屏
    const val TOP = 3    // 顶部
    const val BOTTOM = 4   // 底部
  }

  private fun setPosition(i: Int) {
    // Requires FrameLayout.LayoutParams; the Kotlin cast throws ClassCastException for any other
    // type.
    val layoutParams = mContentView.layoutParams as FrameLayout.LayoutParams;
    layoutParams.topMargin = 0
    // The 60 dp top padding is applied again on every position or size change.
    mContentView.setPadding(0, MScreen.dp2px(60), 0, 0)
    when (i) {
      ISetting.TOP -> {
        layoutParams.gravity = Gravity.TOP
      }
      ISetting.BOTTOM -> {
        layoutParams.gravity = Gravity.BOTTOM
      }
    }
    mContentView.requestLayout()
  }


  private fun setSize(i: Int) {
    val layoutParams = mContentView.layoutParams as FrameLayout.LayoutParams;
    mContentView.setPadding(0,  MScreen.dp2px(60), 0, 0)
    // Without a live activity the padding is still applied but width and height are left unchanged
    // and no layout is requested.
    weakActivity.get() ?: return
    when (i) {
      ISetting.HALF -> {
        // Full screen width with three fifths of screen height, e.g. a 2000 px tall screen gives a
        // 1200 px tall panel.
        val screenHeight = MScreen.getScreenHeight() * 3 / 5
        val screenWidth = MScreen.getScreenWidth()
        layoutParams.width = screenWidth
        layoutParams.height = screenHeight
      }
      ISetting.FULL -> {
        layoutParams.width = MScreen.getScreenWidth()
        layoutParams.height = MScreen.getScreenHeight()
      }
    }
    mContentView.requestLayout()
  }

  override fun initView() {
    // 默认显示
    val activity = weakActivity.get()
    activity?.apply {
      mRootView = LayoutInflater.from(activity)
          .inflate(R.layout.debug_plugin_tab_setting, null) as ViewGroup
    }
    mRootView?.apply {
      position = findViewById(R.id.debug_plugin_setting_item_tag_group)
      size = findViewById(R.id.debug_plugin_setting_item_tag_size)

      mBottom = findViewById(R.id.debug_plugin_setting_item_tag_group_bottom)
      mTop = findViewById(R.id.debug_plugin_setting_item_tag_group_top)

      mFull = findViewById(R.id.debug_plugin_setting_item_tag_size_full)
      mHalf = findViewById(R.id.debug_plugin_setting_item_tag_size_half)
    }
    // These are checked before the listeners are attached, so the defaults do not call setPosition
    // or setSize.
    mBottom?.isChecked = true
    mHalf?.isChecked = true

    position?.setOnCheckedChangeListener { group, checkedId ->
      run {
        val i = when (checkedId) {
          R.id.debug_plugin_setting_item_tag_group_top -> ISetting.TOP
          R.id.debug_plugin_setting_item_tag_group_bottom -> ISetting.BOTTOM
          else -> 0
        }
        setPosition(i)
      }
    }
    size?.setOnCheckedChangeListener { group, checkedId ->
      run {
        val i = when (checkedId) {
          R.id.debug_plugin_setting_item_tag_size_half -> ISetting.HALF
          R.id.debug_plugin_setting_item_tag_size_full -> ISetting.FULL
          else -> 0
        }
        setSize(i)
      }
    }
  }

  override fun release() {

  }
}
