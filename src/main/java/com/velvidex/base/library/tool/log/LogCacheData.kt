/*
 * One cached log entry: level, raw tag, message and formatted time.
 */
package com.velvidex.base.library.tool.log

data class LogCacheData(var level: MLog.LogLevel, var tag: String, var message: String, var time: String)
