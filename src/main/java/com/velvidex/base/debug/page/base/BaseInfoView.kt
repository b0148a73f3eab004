/*
 * Builds a tabbed screen: a ViewPager of child pages and, when there is more than one page, a row
 * of title tabs above a row of indicator lines. initView inflates the layout, lets the subclass
 * fill pageData through addChildItem, builds the tabs in initChildView, then attaches the pager
 * adapter. Tab clicks and page selection both go through updateLine, which keeps the indicator
 * matched to the page, and selection also records the page type in TabID. release destroys every
 * child view and empties the page list.
 */
package com.velvidex.base.debug.page.base

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvidex.base.R
import com.velvidex.base.debug.page.TabID
import java.lang.ref.WeakReference
import java.util.LinkedList

abstract class BaseInfoView(weakActivity: WeakReference<Activity>) :
    BaseView(weakActivity) {
    /**
     * List order is both pager order and tab order, and mLineList shares the same indexes.
     */
    var pageData: MutableList<PageData> = LinkedList()
    private var adapter: BaseInfoAdapter? = null
    /**
     * Holds one indicator per tab at the same index as pageData, and stays empty when there is
     * only one page.
     */
    private val mLineList: MutableList<TextView> = LinkedList()

    /**
     * The subclass appends its pages here. It is called once per initView, before the tabs and
     * adapter read the list.
     */
    abstract fun addChildItem(pageData: MutableList<PageData>)

    private lateinit var mViewPager: ViewPager
    private lateinit var mTitleRoot: LinearLayout
    private lateinit var mLineRoot: LinearLayout
    private lateinit var mLine: TextView
    override fun initView() {
        val activity = weakActivity.get()
        // If the activity is already gone, nothing is inflated and mRootView stays null.
        if (activity != null) {
            mRootView =
                LayoutInflater.from(activity).inflate(R.layout.debug_plugin_base_info_item, null) as ViewGroup
            if (mRootView != null) {
                mViewPager = mRootView!!.findViewById<View>(R.id.debug_plugin_viewpager) as ViewPager
                mTitleRoot =
                    mRootView!!.findViewById<View>(R.id.debug_plugin_linearlayout_title) as LinearLayout
                mLineRoot =
                    mRootView!!.findViewById<View>(R.id.debug_plugin_linearlayout_root) as LinearLayout
                mLine = mRootView!!.findViewById(R.id.debug_plugin_tv_line)

                // pageData must be filled before initChildView and the adapter read it.
                addChildItem(pageData)
                initChildView()
                adapter = BaseInfoAdapter(pageData)
                mViewPager.adapter = adapter
                mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Keeps the indicator and TabID in step with the page now shown.
                    override fun onPageSelected(position: Int) {
                        updateLine(position)
                        TabID.currentTabID = pageData[position].type
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }
        }
    }

    private fun initChildView() {
        // Clearing first means a rebuild does not duplicate tabs or indicators.
        mLineRoot!!.removeAllViews()
        mTitleRoot!!.removeAllViews()
        mLineList.clear()
        val activity = weakActivity.get()
        if (activity != null) {
            val size = pageData.size
            var i = 0
            while (i < size) {
                val pageData = pageData[i]
                // the click listener needs this page's index, not the loop counter
                val index = i

                val line = LayoutInflater.from(activity)
                    .inflate(R.layout.debug_plugin_vertical_line_textview, mLineRoot, false) as TextView
                val title = LayoutInflater.from(activity)
                    .inflate(R.layout.debug_plugin_title_textview, mTitleRoot, false) as TextView
                title.text = pageData.name
                title.setOnClickListener {
                    mViewPager!!.setCurrentItem(index, true)
                    updateLine(index)
                }
                // Tabs are added only when there are at least two pages. With a single page, the
                // inflated line and title are discarded.
                if (this.pageData.size > 1) {
                    mLineRoot!!.addView(line)
                    mTitleRoot!!.addView(title)
                    mLineList.add(line)
                    // Marks the first tab at the start, before any page has been selected.
                    mLineList[0].visibility = View.VISIBLE
                }
                i++
            }
        }
        // For zero or one page, the whole tab bar and its divider are hidden.
        if (pageData.size > 1) {
            mTitleRoot!!.visibility = View.VISIBLE
            mLineRoot!!.visibility = View.VISIBLE
            mLine!!.visibility = View.VISIBLE
        } else {
            mTitleRoot!!.visibility = View.GONE
            mLineRoot!!.visibility = View.GONE
            mLine!!.visibility = View.GONE
        }
    }

    /**
     * Hides every indicator and then shows one. position must be below mLineList.size. With no
     * tabs, nothing happens.
     */
    private fun updateLine(position: Int) {
        if (mLineList.size > 0) {
            val size: Int = mLineList.size
            for (i in 0 until size) {
                mLineList[i].visibility = View.INVISIBLE
            }
            mLineList[position].visibility = View.VISIBLE
        }
    }

    /**
     * A linear search that returns the first page with a matching type, or null if none matches.
     * Reading baseView also builds that child's view if it does not exist yet.
     */
    fun getViewByType(type: Int): BaseView? {
        val size = pageData.size
        var pageData: PageData? = null
        for (i in 0 until size) {
            if (this.pageData[i].type == type) {
                pageData = this.pageData[i]
                break
            }
        }

        return if (pageData != null) pageData.baseView else null
    }

    /**
     * Each child's destroy runs its own release. After the list is cleared, getViewByType returns
     * null.
     */
    override fun release() {
        mLineList.clear()
        for (pageData in pageData) {
            pageData.baseView.destroy()
        }
        pageData.clear()
    }

    companion object {
        private const val CHILD_SIZE = 1
    }
}
