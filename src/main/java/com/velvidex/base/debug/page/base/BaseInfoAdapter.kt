/*
 * Pages a ViewPager through a PageData list, showing each page's lazily built view. The view
 * itself serves as the page key, so isViewFromObject matches by identity and destroyItem removes
 * that same view.
 */
package com.velvidex.base.debug.page.base

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class BaseInfoAdapter(private val pageData: List<PageData>) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return pageData.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pageData[position].baseView.getView()
        container.addView(view)
        return view!!
    }

    override fun isViewFromObject(
        view: View,
        obj: Any
    ): Boolean {
        return view === obj
    }
}
