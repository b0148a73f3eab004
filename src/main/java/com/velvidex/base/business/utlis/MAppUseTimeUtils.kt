/*
 * Reports app usage once a minute: a coroutine on the IO dispatcher loops while active, adding
 * 60000 to the usage stat only when BaseApp says the app is in the foreground, then waits 60000
 * ms.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.stat.MStatOld
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object MAppUseTimeUtils {

    fun reportAppUseTimePeriodic() {

        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch {
            while (isActive) {
                if (BaseApp.isAppForeground) {
                    MStatOld.appUseTime(60000)
                }
                delay(60000)
            }
        }
    }
}
