/*
 * Real-name verification dialog that collects a name and an ID number. Submit runs local checks in
 * order: name not blank, ID not blank, the validator's format check, and an age of at least 18
 * from the extractor. The first check that fails shows a toast and stops. Once all pass, auth()
 * sends both values to the server. On success a stored flag is set and the dialog closes. On a
 * rejection or a network failure, downTimeBt locks the submit button for a 10-second countdown.
 */
package com.velvidex.b.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.velvidex.b.base.R
import com.velvidex.b.base.tool.Toast
import com.velvidex.b.base.utlis.realname.IDCardInfoExtractor
import com.velvidex.b.base.utlis.realname.IDCardValidator
import com.velvidex.base.business.net.bean.RealNameAuthResult
import com.velvidex.base.business.net.request.MNet
import com.velvidex.base.library.callback.MCallbackNet
import com.velvidex.base.library.tool.MStore
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.log.MLog
import android.graphics.Color

class RealNameAuthDialog(context: Context) : Dialog(context) {

    /**
     * Views are looked up in onCreate and stay null until then.
     */
    private var agreeButton: Button? = null
    private var name: EditText? = null
    private var idCard: EditText? = null
    /**
     * Holds at most one live countdown, because downTimeBt cancels the previous one before
     * starting another.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_real_name_auth_dialog)
        setCancelable(false)
        val window = window
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        agreeButton = findViewById(R.id.tv_agree_continue)
        name = findViewById(R.id.editText_name)
        idCard = findViewById(R.id.editText_id_card)
        agreeButton?.setOnClickListener {

            if (name?.text.toString().isBlank()) {
                MToast.showLong("请输入姓名")
                return@setOnClickListener
            }
            if (idCard?.text.toString().isBlank()) {
                MToast.showLong("请输入身份证号")
                return@setOnClickListener
            }

            // The checks run cheapest first; the network call is reached only when every check
            // passes.
            val validator = IDCardValidator() //实例化身份证验证类
            val isOk = validator.isValidate18IdCard(idCard?.text.toString())

            if (!isOk) {
                Toast.show("证件号码有误，未完成实名认证")
                return@setOnClickListener
            }
            val extractor = IDCardInfoExtractor(idCard?.text.toString())
            // Users under 18 are stopped here before any data is sent.
            if (extractor.getAge() < 18) {
                MToast.showLong("未成年用户限制使用～")
                return@setOnClickListener
            }
            auth()
        }

        val contentText = context.getString(R.string.real_tip)
        // The string resource must contain this phrase; otherwise indexOf returns -1 and setSpan
        // rejects the range.
        val agreeStart1 = contentText.indexOf("国家要求", ignoreCase = false)
        val spannableString = SpannableString(contentText)

        spannableString.setSpan(object : ClickableSpan() {
            // The click handler is empty, so the span only changes the text style.
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF0000")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, agreeStart1, agreeStart1 + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val agreeStart2 = contentText.indexOf("不存储", ignoreCase = false)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FF0000")
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, agreeStart2, agreeStart2 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_real_name_auth_tips).text = spannableString
    }

    /**
     * Pads values below 10 to two digits, e.g. 7 gives "07" and 12 stays "12".
     */
    private fun append0(value: Int): String {
        val sb = StringBuilder()
        if (value < 10) {
            sb.append("0")
        }
        sb.append(value)
        return sb.toString()
    }

    /**
     * Keeps only minutes and seconds, e.g. 9990 ms gives 0 minutes and 9 seconds, shown as
     * "00:09"; whole hours are dropped.
     */
    private fun timeMS(leftTime: Long): String {
        val minutes = (leftTime % (1000 * 60 * 60) / (1000 * 60)).toInt()
        val seconds = (leftTime % (1000 * 60) / 1000).toInt()
        return "${append0(minutes)}:${append0(seconds)}"
    }

    /**
     * Sends the raw text of both fields; the local checks have already run on the same values.
     */
    private fun auth() {
        MNet.checkIdentityAuth(name?.text.toString(), idCard?.text.toString(),
            object : MCallbackNet<RealNameAuthResult>{
                override fun onSuccess(result: RealNameAuthResult) {
                    // A server message is shown whether or not the check succeeded.
                    if (result.message.isNotBlank()) {
                        Toast.showOnceLong(result.message)
                    }
                    if (result.success) {
                        // The flag is written only on success.
                        MStore.putBoolean("has_show_real_name_toast",true)
                        dismiss()
                    } else {
                        // A rejected result gets the same cooldown as a network failure.
                        downTimeBt()
                    }
                }

                override fun onFailed(code: Int, message: String) {
                    MLog.d("cert/match onFailed: $code, $message")
                    downTimeBt()
                }
            }
        )
    }

    /**
     * Cancels any running countdown first, so repeated failures restart a single 10-second lock
     * instead of running timers side by side.
     */
    fun downTimeBt() {
        countDownTimer?.cancel()
        countDownTimer = null
        // Runs for 10 seconds with a tick each second; the first tick shows about "00:09".
        countDownTimer = object : CountDownTimer(10 * 1000L, 1000) {
            override fun onTick(time: Long) {
                val timeStr = timeMS(time)
                agreeButton?.let {
                    it.text = timeStr
                    // The button stays disabled for the whole countdown, so no second request can
                    // start.
                    it.isEnabled = false
                }

            }

            override fun onFinish() {
                agreeButton?.let {
                    it.text = "提交"
                    // When the countdown ends, the label is reset to the fixed submit text,
                    // whatever the button said before, and the button is enabled again.
                    it.isSelected = true
                    it.isEnabled = true
                }
            }
        }
        countDownTimer?.start()
    }

}
