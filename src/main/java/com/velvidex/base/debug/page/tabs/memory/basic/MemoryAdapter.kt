/*
 * Binds memory report lines into key/value rows for the memory list, using the data list and
 * footer handling from BaseAdapter.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseAdapter

class MemoryAdapter(context: Context) : BaseAdapter<MemoryData>(context) {

    init {
        addFooterView()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mKey: TextView = itemView.findViewById(R.id.debug_plugin_tv_key)
        var mValue: TextView = itemView.findViewById(R.id.debug_plugin_tv_value)

    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Positions at or past data.size, such as the footer added in init, are skipped here and
        // left unbound.
        if (data.size > 0 && i < data.size) {
            val data = data[i]
            val myViewHolder: MyViewHolder? = holder as MyViewHolder?
            if (myViewHolder != null) {
                val params = myViewHolder.mKey.layoutParams
                // On every bind the key column gets a fixed width of 40, and layout param widths
                // are in pixels.
                params.width = 40
                myViewHolder.mKey.layoutParams = params
                myViewHolder.mKey.text = data.key
                myViewHolder.mValue.text = data.value
            }
        }
    }

    override fun onCreateHolder(group: ViewGroup): RecyclerView.ViewHolder {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView attaches it later.
        val view: View = LayoutInflater.from(context).inflate(R.layout.debug_plugin_list_item, group, false)
        return MyViewHolder(view)
    }
}
