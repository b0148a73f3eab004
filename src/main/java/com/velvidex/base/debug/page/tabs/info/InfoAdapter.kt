/*
 * Adapts InfoData lists for the debug info tabs, building on BaseAdapter's data and footer
 * handling. onCreateHolder inflates a key/value row and hands the current keyMinWidth to a new
 * MyViewHolder, and onBindHolder passes that row's InfoData to setData. Tapping the row, its key
 * or its value copies the value to the clipboard, labelled with the key.
 */
package com.velvidex.base.debug.page.tabs.info

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseAdapter

class InfoAdapter(context: Context) : BaseAdapter<InfoData>(context) {
    /**
     * Zero leaves the key TextView's own minimum width untouched. Each holder copies this value
     * when it is created, so later changes don't reach existing rows.
     */
    private var keyMinWidth: Int = 0

    init {
        addFooterView()
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MyViewHolder
        viewHolder.setData(data[position])
    }

    override fun onCreateHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.debug_plugin_list_item, group, false)
        return MyViewHolder(itemView, context, keyMinWidth)
    }

    /**
     * 指定key的最小长度
     */
    fun setKeyMinWidth(minWidth: Int) {
        keyMinWidth = minWidth
    }

    class MyViewHolder(itemView: View, private val context: Context, minWidth: Int) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val mKey: TextView = itemView.findViewById(R.id.debug_plugin_tv_key)
        private val mValue: TextView = itemView.findViewById(R.id.debug_plugin_tv_value)
        private var basicData: InfoData? = null

        init {
            itemView.setOnClickListener(this)
            mKey.setOnClickListener(this)
            if (minWidth > 0) {
                mKey.minWidth = minWidth
            }
            mValue.setOnClickListener(this)
        }

        /**
         * A row with an empty value copies nothing and shows no toast.
         */
        override fun onClick(v: View) {
            basicData?.let {
                if (!TextUtils.isEmpty(it.value)) {
                    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).run {
                        setPrimaryClip(ClipData.newPlainText(it.key, it.value))
                    }
                    Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * A null argument leaves the old text on screen but clears basicData, so later taps copy
         * nothing. For the key "id", the key column shows "id : ".
         */
        fun setData(basicData: InfoData?) {
            basicData?.let {
                mKey.text = String.format("%s : ", it.key)
                mValue.text = it.value
            }
            this.basicData = basicData
        }
    }
}
