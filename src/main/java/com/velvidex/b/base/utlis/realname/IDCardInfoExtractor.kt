/*
 * Reads the birth date at positions 7 to 14 of an ID number and computes the age in whole years
 * against the device's current date.
 */
package com.velvidex.b.base.utlis.realname

import java.util.Calendar

/**
 * 从 18 位身份证号中取出生日期（第 7-14 位，yyyyMMdd），算周岁
 */
class IDCardInfoExtractor(private val idCard: String) {

    /**
     * 周岁：今天还没到生日的当年不算
     */
    fun getAge(): Int {
        // The input is not checked. A string shorter than 14 characters, or non-digits in the
        // date, throws here.
        val year = idCard.substring(6, 10).toInt()
        val month = idCard.substring(10, 12).toInt()
        val day = idCard.substring(12, 14).toInt()
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - year
        // Calendar.MONTH is zero-based, so 1 is added to compare with the ID's month.
        val nowMonth = now.get(Calendar.MONTH) + 1
        // For a birth month 6 day 15 and today month 6 day 14, the year difference is cut by one.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--
        }
        return age
    }
}
