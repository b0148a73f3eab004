/*
 * Gives back a context whose font scale is 1.0, so text ignores the system font-size setting; a
 * null context falls back to BaseApp.instance.
 */
package com.velvidex.base.business.utlis

import android.content.Context
import android.content.res.Configuration
import com.velvidex.base.business.base.BaseApp

object UIUtils {
    fun applyFixedFontScale(context: Context?): Context {
        val baseContext = context ?: BaseApp.instance
        val resources = baseContext.resources
        // A copy, so the resources' own configuration object is not modified.
        val configuration = Configuration(resources.configuration)
        if (configuration.fontScale == 1.0f) {
            return baseContext
        }
        configuration.fontScale = 1.0f
        return baseContext.createConfigurationContext(configuration)
    }
}
