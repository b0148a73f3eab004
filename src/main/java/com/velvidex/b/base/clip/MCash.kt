/*
 * Mutable record of a time and a money string, plus two date strings that are taken when the
 * object is built. withMoney and withTime change this instance and return it for chaining.
 * toString leaves out both dates.
 */
package com.velvidex.b.base.clip

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MCash(
    var time: String,

    var money: String,

    //获取数据的时间
    var dateTime: String = getFormatedCurrentDate(),

    //今天的日期
    var dateByLong: String = getFormatedCurrentDateLong()
) {

    fun withMoney(money: String): MCash {
        this.money = money
        return this
    }

    fun withTime(time: String): MCash {
        this.time = time
        return this
    }


    override fun toString(): String {
        return "MCash{" +
                "time='" + time + '\'' +
                ", money='" + money + '\'' +
                '}'
    }
}

/**
 * Builds a new formatter on each call with the device's default locale, giving date and time down
 * to seconds.
 */
fun getFormatedCurrentDate(): String {
    val date = Date()
    return SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault()).format(date)
}

/**
 * Gives eight digits, year then month then day, useful as a compact day key.
 */
fun getFormatedCurrentDateLong(): String {
    val date = Date()
    return SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date)
}
