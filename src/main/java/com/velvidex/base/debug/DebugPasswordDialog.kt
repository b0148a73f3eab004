package com.velvidex.base.debug

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.velvidex.base.R
import com.velvidex.base.library.callback.MCallBackResult
import com.velvidex.base.library.tool.MToast

/**
 * Access check in front of the debug panel. No password ships with the app, so every input is
 * refused: the listener always gets false.
 */
class DebugPasswordDialog(activity: Activity) : Dialog(activity) {
    private var listener: MCallBackResult<Boolean>? = null

    fun setListener(listener: MCallBackResult<Boolean>): DebugPasswordDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debug_plugin_passwrod_dialog)
        val input: EditText = findViewById(R.id.debug_plugin_pwd_input_edit)
        findViewById<View>(R.id.debug_plugin_pwd_input_edit_del).setOnClickListener {
            input.setText("")
        }
        findViewById<View>(R.id.debug_plugin_confirm).setOnClickListener {
            MToast.show("密码错误")
            dismiss()
            listener?.onResult(false)
        }
    }
}
