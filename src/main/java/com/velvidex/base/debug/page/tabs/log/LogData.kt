/*
 * Holds one log row's tag, message, level and display time for LogAdapter.
 */
package com.velvidex.base.debug.page.tabs.log

import com.velvidex.base.debug.page.base.BaseData
import com.velvidex.base.library.tool.log.MLog

internal class LogData(var tag: String, var message: String, var logLevel: MLog.LogLevel, var time: String) : BaseData()
