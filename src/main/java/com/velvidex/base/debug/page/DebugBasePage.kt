/*
 * Builds a debug panel that is added to the activity's content frame: a row of tabs sits above a
 * ViewPager, and the subclass supplies the pages through getTabData. Tab taps and page changes
 * keep one highlighted tab in mSelectView, and each selected page publishes its type to
 * TabID.currentTabID. showOrHide toggles the panel, building it on first show or after release and
 * reporting the new visibility through the optional callback. release destroys every page view and
 * drops the root, so the next show rebuilds everything.
 */
package com.velvidex.base.debug.page

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvidex.base.R
import com.velvidex.base.debug.DebugPlugin
import com.velvidex.base.debug.page.base.BaseInfoAdapter
import com.velvidex.base.debug.page.base.BaseView
import com.velvidex.base.debug.page.base.PageData
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.MScreen
import java.lang.ref.WeakReference

abstract class DebugBasePage constructor(
    weakActivity: WeakReference<Activity>
) : BaseView(weakActivity) {
    private lateinit var mContentView: ViewGroup
    private lateinit var mParentView: ViewGroup
    private lateinit var mTabLayout: LinearLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var mScrollView: HorizontalScrollView
    private lateinit var mSettingRoot: FrameLayout

    // page 变化的回调
    private var mPageHideCallback: MCallBackResult<Boolean>? = null
    private lateinit var pageData: MutableList<PageData>

    override fun initView() {
        // Nothing is built if the activity has been collected, and the lateinit fields then stay
        // unassigned.
        weakActivity.get()?.apply {
            mParentView = findViewById(android.R.id.content)
            // Inflated with the content frame only for layout params and not attached yet;
            // showOrHide attaches and detaches it.
            mRootView =
                LayoutInflater.from(this).inflate(
                    R.layout.debug_plugin_function,
                    mParentView,
                    false
                ) as ViewGroup
            mRootView?.apply {
                mTabLayout = findViewById(R.id.debug_plugin_content_tab)
                mScrollView = findViewById(R.id.debug_plugin_content_lear)
                mViewPager = findViewById(R.id.debug_plugin_content_vp)
                mContentView = findViewById(R.id.debug_plugin_content)
                mSettingRoot = findViewById(R.id.debug_plugin_content_setting)
                findViewById<View>(R.id.debug_plugin_cancel).setOnClickListener {
                    showOrHide()
                }
            }
            //初始化tabView
            pageData = getTabData()
            mViewPager.adapter = BaseInfoAdapter(pageData)
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) = Unit

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) = Unit

                override fun onPageSelected(position: Int) {
                    // mSelectView is first assigned in initTabView, which runs below before any
                    // page can be selected.
                    mSelectView.isSelected = false
                    mTabLayout.getChildAt(position)?.run {
                        this.isSelected = true
                        mSelectView = this

                        // Scrolls the tab strip so the selected tab's left edge is at the start of
                        // the visible area.
                        mScrollView.scrollTo(mSelectView.x.toInt(), mSelectView.y.toInt())
                    }
                    TabID.currentTabID = pageData[position].type
                }
            })

            //初始化tabHeader
            initTabView()
            // Starts hidden, so the first showOrHide call takes its show branch.
            mRootView?.visibility = View.GONE
            // size
            val height = MScreen.getScreenHeight() * 3 / 5
            val width = MScreen.getScreenWidth()
            val layoutParams = mContentView.layoutParams
            layoutParams?.apply {
                this.height = height
            }
            layoutParams?.apply {
                this.width = width
            }
            mContentView.requestLayout()
            val layoutSetParams = mSettingRoot.layoutParams
            layoutSetParams?.apply {
                this.height = height
            }
            layoutSetParams?.apply {
                this.width = width
            }
            mSettingRoot.requestLayout()
        }
    }

    abstract fun getTabData(): MutableList<PageData>

    override fun release() {
        // Destroys every page view, clears the list and drops the root, so the next showOrHide
        // rebuilds everything through initView.
        if (pageData.isNotEmpty()) {
            pageData.forEach {
                it.baseView.destroy()
            }
        }
        pageData.clear()
        mRootView?.apply {
            (parent as ViewGroup?)?.removeView(mRootView)
            removeAllViews()
            mRootView = null
        }
    }

    private lateinit var mSelectView: View

    /***
     * 初始化TabView
     */
    private fun initTabView() {
        // Adds one tab per page in list order; the tag holds the index that the click listener
        // reads back to choose the pager page.
        for (index in pageData.indices) {
            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
            val tabView = View.inflate(
                weakActivity.get(), R.layout.debug_plugin_function_tab_item, null
            )
            val mTextView: TextView = tabView.findViewById(R.id.debug_plugin_tab_item_text)
            tabView.setOnClickListener { view ->
                mSelectView.isSelected = false
                view.isSelected = true
                mSelectView = view
                val position = view.tag as Int
                // The page changes without animation, and onPageSelected then updates currentTabID
                // when the position changes.
                mViewPager.setCurrentItem(position, false)
            }
            tabView.tag = index
            mTextView.text = pageData[index].name
            mTabLayout.addView(tabView, layoutParams)
        }
        // getTabData must return at least one page, because otherwise mSelectView is never
        // assigned before the next line reads it.
        mTabLayout.getChildAt(0)?.let {
            mSelectView = it
        }
        mSelectView.isSelected = true
    }

    val rootContentView: ViewGroup
        get() = mContentView

    /**
     * 设置开关的回调
     */
    fun setPageVisibleCallback(callback: MCallBackResult<Boolean>) {
        mPageHideCallback = callback
    }

    /**
     * 开关控制
     */
    fun showOrHide(): Boolean {
        // The settings container is hidden on every toggle, in both directions.
        mSettingRoot.visibility = View.GONE
        // A null root counts as hidden, so this case falls through to the show branch.
        return if (mRootView != null && mRootView!!.visibility == View.VISIBLE) {
            if (mRootView?.parent != null) {
                val parent = mRootView?.parent as ViewGroup
                parent.removeView(mRootView)
            }
            mRootView?.visibility = View.GONE
            DebugPlugin.instance.config.updateCommonInfo()
            mPageHideCallback?.onResult(false)
            false
        } else {
            // 在弹出的时候默认刷新一下页面
            DebugPlugin.instance.config.updateCommonInfo()
            // The panel is rebuilt when it has never been built or when release has cleared it.
            if (null == mRootView) {
                initView()
            }
            // The panel is removed from any existing parent first, because addView throws if a
            // view already has a parent.
            if (mRootView?.parent != null) {
                val parent = mRootView?.parent as ViewGroup
                parent.removeView(mRootView)

            }
            mParentView.addView(mRootView)
            mRootView?.visibility = View.VISIBLE
            mPageHideCallback?.onResult(true)
            true
        }
    }

}
