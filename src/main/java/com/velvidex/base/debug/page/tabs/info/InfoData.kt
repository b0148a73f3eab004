/*
 * Holds one key/value row; type passes unchanged to BaseData.
 */
package com.velvidex.base.debug.page.tabs.info

import com.velvidex.base.debug.page.base.BaseData

@Suppress("SpellCheckingInspection")
class InfoData(var key: String, var value: String, type: Int) : BaseData(type)
