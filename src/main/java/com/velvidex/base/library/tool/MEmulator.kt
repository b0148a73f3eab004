/*
 * Runs emulator detection in check, stores the result as 1 or 0, and reports a positive result to
 * MStatNew. isEmulator reads the stored flag.
 */
package com.velvidex.base.library.tool

import android.content.Context
import com.snail.antifake.jni.EmulatorDetectUtil
import com.velvidex.base.library.tool.stat.MStatNew

object MEmulator {
    private var isEmulator = 0

    fun check(context: Context) {
        isEmulator = if (EmulatorDetectUtil.isEmulatorFromAll(context)) 1 else 0
        if (isEmulator == 1) {
            MStatNew.hitEmulator()
        }
    }

    /**
     * Returns false until check has run, because the flag starts at 0.
     */
    fun isEmulator(): Boolean {
        return isEmulator == 1
    }
}
