/*
 * Turns LogData entries into list rows inside the BaseAdapter machinery, which supplies the
 * context, the data list and the footer. Each row is inflated once in onCreateHolder and then
 * refilled by LogViewHolder.update. update builds a title line from the time, a level letter and
 * the tag, and colors the message text by level.
 */
package com.velvidex.base.debug.page.tabs.log

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvidex.base.R
import com.velvidex.base.debug.page.base.BaseAdapter
import com.velvidex.base.library.tool.log.MLog.LogLevel

internal class LogAdapter(context: Context) : BaseAdapter<LogData>(context) {
    override fun onCreateHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        // The RecyclerView is passed as parent only for layout params; attachToRoot is false
        // because RecyclerView adds the view itself.
        val view: View = layoutInflater.inflate(R.layout.debug_plugin_page_message_log_list_item, group, false)
        return LogViewHolder(view)
    }

    override fun onBindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below assumes every holder came from onCreateHolder.
        val part = data[position]
        (holder as LogViewHolder).update(part)
    }

    init {
        // Runs at construction, before LogView sets any data.
        addFooterView()
    }

    inner class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mTitle: TextView? = null
        private var mContent: TextView? = null

        init {
            mTitle = itemView.findViewById<View>(R.id.debug_plugin_log_list_item_title) as TextView?
            mContent = itemView.findViewById<View>(R.id.debug_plugin_log_list_item) as TextView?
        }

        /**
         * The when has no else branch, so a new LogLevel value needs a case here and in getLevel
         * before this compiles.
         */
        private fun getColor(level: LogLevel): Int {
            return when (level) {
                LogLevel.INFO -> {
                    Color.GREEN
                }
                LogLevel.WARN -> {
                    Color.YELLOW
                }
                LogLevel.DEBUG -> {
                    Color.BLUE
                }
                LogLevel.ERROR -> {
                    Color.RED
                }
            }
        }

        private fun getLevel(level: LogLevel): String {
            return when (level) {
                LogLevel.INFO -> {
                    "I"
                }
                LogLevel.WARN -> {
                    "W"
                }
                LogLevel.DEBUG -> {
                    "D"
                }
                LogLevel.ERROR -> {
                    "E"
                }
            }
        }

        /**
         * Only the message is colored. A WARN entry tagged Net gets a title of its time, two
         * spaces, W, two spaces, Net, and yellow message text.
         */
        fun update(d: LogData) {
            mContent?.setTextColor(getColor(d.logLevel))
            mTitle?.text = d.time + "  " + getLevel(d.logLevel) + "  " + d.tag
            mContent?.text = d.message
        }
    }
}
