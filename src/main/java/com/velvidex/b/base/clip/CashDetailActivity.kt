package com.velvidex.b.base.clip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.velvidex.b.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.business.base.BaseApp

import kotlin.random.Random

class CashDetailActivity : BaseActivity() {
    companion object {

        fun start(context: Activity, money: String?, time: String?, dateLong: String?) {
            val intent = Intent(context, CashDetailActivity::class.java)
            intent.putExtra("money", money)
            intent.putExtra("time", time)
            intent.putExtra("dateLong", dateLong)
            context.startActivity(intent)
        }
    }

    private val TAG = "CashResultActivity"

    override fun setLayoutId(): Int {
        return R.layout.activity_cash_detail
    }

    override fun setImmersionToolbar(): Toolbar {
        return findViewById(R.id.immersion_toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<ImageView>(R.id.ac_close).setOnClickListener { finish() }
        try {
            val money = intent.getStringExtra("money")
            val time = intent.getStringExtra("time")
            val dateLong = intent.getStringExtra("dateLong")
            Log.e(TAG, "money: $money, time: $time, dateLong: $dateLong")

            findViewById<TextView>(R.id.ac_cash)
                .text = "+" + String.format("%.2f", money?.toDouble())
            if (BaseApp.appInfo.appShellConfig.has("about_company_name")) {
                findViewById<TextView>(R.id.ac_r2).text =
                    BaseApp.appInfo.appShellConfig.optString("about_company_name")
            } else {
                findViewById<TextView>(R.id.ac_r2).text = BaseApp.appInfo.companyName()
            }
            findViewById<TextView>(R.id.ac_r4).text = time
            findViewById<TextView>(R.id.ac_r5).text = createOrderStr(dateLong ?: "")
            findViewById<TextView>(R.id.ac_r6).text =
                getString(R.string.ac_tip, BaseApp.appInfo.appName())
        } catch (e: Exception) {
            Log.e(TAG, "数据异常: $e")
            e.printStackTrace()
        }
    }

    /**
     * Fixed prefix plus the date, then a line of 11 random digits.
     */
    private fun createOrderStr(dateLong: String): String {
        var random = ""
        for (i in 0..10) {
            random += Random.nextInt(0,10)
        }
        return "78567125645112751567291$dateLong" +
                "\n" +
                "$random"
    }
}
