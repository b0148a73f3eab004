/*
 * Checks an 18-character ID number in three stages: 17 leading digits, a real past birth date from
 * 1900 on, and a final check character. The check character is found by weighting the first 17
 * digits, taking the sum mod 11 and looking the result up in CHECK_CODES.
 */
package com.velvidex.b.base.utlis.realname

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 18 位身份证号校验：前 17 位为数字、出生日期有效、末位校验码正确（ISO 7064 MOD 11-2，X 代表 10）
 */
class IDCardValidator {

    fun isValidate18IdCard(idCard: String?): Boolean {
        // Null input or any length other than 18 fails at once.
        if (idCard == null || idCard.length != 18) {
            return false
        }
        val body = idCard.substring(0, 17)
        if (!body.all { it in '0'..'9' }) {
            return false
        }
        // Characters 7 to 14 hold the yyyyMMdd birth date.
        if (!isValidBirthday(idCard.substring(6, 14))) {
            return false
        }
        var sum = 0
        for (i in 0 until 17) {
            // Each digit is multiplied by its position's weight and the products are summed.
            sum += (body[i] - '0') * WEIGHTS[i]
        }
        // The sum mod 11 indexes "10X98765432". A remainder of 2 expects 'X', and uppercasing
        // makes a lowercase 'x' pass too.
        return CHECK_CODES[sum % 11] == idCard[17].uppercaseChar()
    }

    private fun isValidBirthday(birthday: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // With non-lenient parsing, impossible dates such as month 13 or day 31 in month 4 are
        // rejected instead of rolling over.
        format.isLenient = false
        return try {
            val date = format.parse(birthday) ?: return false
            // A future date, or a year before 1900, fails even when it parses.
            date.before(Date()) && birthday.substring(0, 4).toInt() >= 1900
        } catch (e: ParseException) {
            false
        }
    }

    companion object {
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private const val CHECK_CODES = "10X98765432"
    }
}
