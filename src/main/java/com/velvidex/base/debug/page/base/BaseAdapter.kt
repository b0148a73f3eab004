/*
 * A RecyclerView adapter whose single list, data, mixes header, content, empty and footer rows,
 * each tagged by its BaseData type. updateData rebuilds that list, putting the header marker first
 * and the footer marker last. getItemViewType reads each row's type, and onCreateViewHolder picks
 * a layout for that type. Only content rows reach the subclass hooks onCreateHolder and
 * onBindHolder. Header and footer must be registered before updateData runs, or their markers are
 * left out.
 */
package com.velvidex.base.debug.page.base

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R

/**
 * T must accept the plain BaseData markers this class creates itself, because they are cast to T
 * when added.
 */
abstract class BaseAdapter<T : BaseData?>(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Each marker list holds at most one entry, because the add methods act only while the
     * matching resource is still -1.
     */
    private val footDataList: MutableList<T> = ArrayList()
    private val headerDataList: MutableList<T> = ArrayList()
    /**
     * Setting this directly skips the header, footer and empty markers that updateData adds.
     */
    var data: ArrayList<T> = ArrayList()
    /**
     * -1 means no header layout is registered; it is replaced by a layout id on first
     * registration.
     */
    private var headerResource = -1
    private var footerResource = -1
    /**
     * Only the first call has any effect, and later layouts are ignored.
     */
    fun addHeaderView(@LayoutRes header: Int) {
        if (headerResource < 0) {
            headerResource = header
            headerDataList.add(0, BaseData(BaseData.HEADER_TYPE) as T)
        }
    }

    private fun addFooterView(@LayoutRes footer: Int) {
        if (footerResource < 0) {
            footerResource = footer
            footDataList.add(BaseData(BaseData.FOOTER_TYPE) as T)
        }
    }

    fun addFooterView() {
        addFooterView(R.layout.debug_plugin_list_foot)
    }

    /**
     * Marker rows count as items, so this equals data.size.
     */
    override fun getItemCount(): Int {
        return if (data.size > 0) data.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // A position past the end, or a null entry, is treated as the empty placeholder.
        if (position < data.size) {
            val baseData = data[position]
            if (baseData != null) {
                return baseData.type
            }
        }
        return BaseData.EMPTY
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            BaseData.CONTENT_TYPE -> onCreateHolder(parent)
            // With no footer layout, a content holder is built instead, and onBindHolder is then
            // called for that footer row as well.
            BaseData.FOOTER_TYPE -> if (footerResource > 0) {
                val view =
                    LayoutInflater.from(context).inflate(footerResource, parent, false)
                FooterViewHolder(view)
            } else {
                Log.e("debug_plugin", "FOOTER_TYPE is null")
                onCreateHolder(parent)
            }
            // With no header layout, the header row falls back to the empty-state layout.
            BaseData.HEADER_TYPE -> if (headerResource > 0) {
                val view =
                    LayoutInflater.from(context).inflate(headerResource, parent, false)
                HeaderViewHolder(view)
            } else {
                Log.e("debug_plugin", "HEADER_TYPE is null")
                val view = LayoutInflater.from(context).inflate(
                    R.layout.debug_plugin_list_empty,
                    parent,
                    false
                )
                EmptyViewHolder(view)
            }
            else -> {
                // Any unrecognised type, and the EMPTY placeholder, gets the empty-state layout.
                val view = LayoutInflater.from(context).inflate(
                    R.layout.debug_plugin_list_empty,
                    parent,
                    false
                )
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Marker holders have nothing to bind. Because the position passed on is an index into
        // data, which includes the header marker, subclasses should index data and not their own
        // list.
        if (holder is HeaderViewHolder || holder is FooterViewHolder || holder is EmptyViewHolder) {
            return
        }
        onBindHolder(holder, position)
    }

    abstract fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun onCreateHolder(parent: ViewGroup): RecyclerView.ViewHolder
    /**
     * Removes the first entry equal to d and redraws every row.
     */
    fun removeData(d: T, type: Int) {
        data.remove(d)
        notifyDataSetChanged()
    }

    /**
     * For example, with a header and footer registered and three new items, data becomes [header,
     * a, b, c, footer], which is five rows. With no new items it becomes [EMPTY, footer], and the
     * header is dropped.
     */
    fun updateData(newData: ArrayList<T>) {
        // Clearing first makes this a full replacement rather than an append.
        data.clear()
        if (newData.size > 0) {
            if (headerDataList.size > 0) {
                data.addAll(0, headerDataList)
            }
            data.addAll(newData)
        } else {
            data.add(BaseData(BaseData.EMPTY) as T)
        }
        if (footDataList.size > 0) {
            data.addAll(footDataList)
        }
        notifyDataSetChanged()
    }

    class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    class EmptyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
