package com.velvidex.b.base.clip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvidex.b.base.R
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.utlis.GroupUtils
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.widget.RadiusImageView

import org.json.JSONArray
import org.json.JSONObject

class CashResultActivity : BaseActivity() {
    companion object {

        fun start(context: Activity, datas: String?) {
            val intent = Intent(context, CashResultActivity::class.java)
            intent.putExtra("datas", datas)
            context.startActivity(intent)
        }
    }

    private var recycler: RecyclerView? = null
    private val TAG = "CashResultActivity"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        recycler = findViewById(R.id.recycler_cash)
        recycler?.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        list = ArrayList()
        val adapter = object : RecyclerView.Adapter<MyViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_cash_holder, parent, false)
                return MyViewHolder(view)
            }

            override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
                val item = list[position]
                if (item != null) {
                    val cash =
                        ResourcesCompat.getFont(holder.itemView.context, com.velvidex.base.R.font.cash)
                    holder.tvMoney!!.typeface = cash
                    holder.tvTime!!.text = item.time
                    val parseDouble = item.money.toDouble()
                    if (parseDouble < 0.02) {
                        // 最小0.01
                        holder.tvMoney!!.text =
                            String.format("%.2f", 0.01)
                    } else {
                        holder.tvMoney!!.text = String.format(
                            "%.2f",
                            parseDouble
                        )
                    }
                    if (ClipConfig.INSTANCE.isShowAppName) {
                        holder.tv22!!.text = BaseApp.appInfo.appName() + "游戏提现"
                    } else {
                        if (GroupUtils.isG5() || GroupUtils.isG7() || GroupUtils.isG10()) {
                            holder.iv_head?.visibility = View.GONE
                        }
                        holder.tv22!!.text = "游戏提现"
                    }
                    holder.tv_xq?.setOnClickListener {
                        CashDetailActivity.start(
                            this@CashResultActivity,
                            item.money,
                            item.dateTime,
                            item.dateByLong
                        )
                    }
                }
                holder.itemView.setOnLongClickListener {
                    val menu = PopupMenu(this@CashResultActivity, it)
                    menu.menuInflater.inflate(R.menu.menu_item, menu.menu)
                    menu.setOnMenuItemClickListener { menuItem ->
                        when (menuItem.itemId) {
                            R.id.remove_item -> {
                                val position = holder.adapterPosition
                                val remove = list[position]
                                list.removeAt(position)
                                notifyItemRemoved(position)
                                removeHis(remove.time, position)
                                if (!GroupUtils.isG1()) {
                                    val allRecortArr =
                                        MStore.getString(ClipNotification.KEY_ALL_RECORD)
                                            .split(",")
                                    val doubleArr =
                                        allRecortArr.map { it.trim().toDoubleOrNull() }
                                            .toTypedArray()

                                    val doubleList = doubleArr.toMutableList()
                                    if (doubleArr.size > position) {
                                        doubleList.removeAt(position)
                                    }
                                    val newHist =
                                        doubleList.joinToString(separator = ",") // 将数组转换成逗号分隔的字符串
                                    MStore.putString(ClipNotification.KEY_ALL_RECORD, newHist)
                                }
                            }
                        }
                        false
                    }
                    menu.show()
                    true
                }
                if (!JsCallNative.isShowIcon || !MStore.getBoolean("isShowIcon", true)) {
                    holder.iv_head?.visibility = View.INVISIBLE
                    holder.tv22?.text = "游戏提现"
                    holder.tv_tt_bei?.visibility = View.VISIBLE
                    holder.tv_tt?.visibility = View.INVISIBLE
                }
            }

            override fun getItemCount(): Int {
                return list.size
            }
        }
        recycler!!.adapter = adapter

        try {
            val datas = intent.getStringExtra("datas")
            MLog.d(TAG, "数据: $datas")
            val arr = JSONArray(datas)
            val length = arr.length()
            for (i in 0 until length) {
                arr.getJSONObject(i).run {
                    val time = optString("time")
                    val money = optString("money")
                    list.add(MCash(time, money))
                }
            }
            recycler!!.adapter!!.notifyDataSetChanged()
            recycler!!.scrollToPosition(recycler!!.adapter!!.itemCount - 1)
        } catch (e: Exception) {
            MLog.d(TAG, "数据异常: $e")
            e.printStackTrace()
        }
    }

    fun removeHis(time: String, position: Int) {
        try {
            val json = JSONObject()
                .put("time", time)
                .put("position", position)
                .toString()
            NativeCallJs.G1710.callJsFunction("removeHis", json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cash_result
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    private lateinit var list: MutableList<MCash>

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTime: TextView? = itemView.findViewById(R.id.tv_time)
        var tvMoney: TextView? = itemView.findViewById(R.id.tv_money)
        var tv22: TextView? = itemView.findViewById(R.id.tv_22)
        var tv_tt: TextView? = itemView.findViewById(R.id.tv_tt)
        var tv_tt_bei: TextView? = itemView.findViewById(R.id.tv_tt_bei)
        var iv_head: RadiusImageView? = itemView.findViewById(R.id.iv_head)
        var tv_xq: TextView? = itemView.findViewById(R.id.tv_xq)

    }
}
