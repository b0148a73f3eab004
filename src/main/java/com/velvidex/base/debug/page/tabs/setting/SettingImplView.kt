/*
 * Wraps the settings tab as a page entry: builds one SettingView around the shared content view
 * and appends its root view, tagged with the settings tab ID, to the page list.
 */
package com.velvidex.base.debug.page.tabs.setting

import android.app.Activity
import android.view.ViewGroup
import com.velvidex.base.debug.page.TabID
import com.velvidex.base.debug.page.base.BaseInfoView
import com.velvidex.base.debug.page.base.PageData
import java.lang.ref.WeakReference

class SettingImplView(
    weakActivity: WeakReference<Activity>, private val mContentView: ViewGroup) :
    BaseInfoView(weakActivity) {

  override fun addChildItem(pageData: MutableList<PageData>) {
    pageData.add(PageData("1", SettingView(weakActivity, mContentView).baseView, TabID.SETTING))
  }
}
