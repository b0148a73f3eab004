/*
 * One report line as a key/value pair, with a row type that defaults to 1.
 */
package com.velvidex.base.debug.page.tabs.memory.basic

import com.velvidex.base.debug.page.base.BaseData

class MemoryData(var key: String, var value: String, type: Int = 1) : BaseData(type)
