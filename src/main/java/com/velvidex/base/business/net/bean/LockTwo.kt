/*
 * Holds mutable lock settings in which every field has a default, so an instance can be built with
 * no arguments.
 */
package com.velvidex.base.business.net.bean

data class LockTwo(
    var locked: Boolean = true,
    var adParams: String? = "",
    var sdkInitType: Int = 0,
    var skipEventActionList: List<String> = emptyList(),
    var apiVersion: String = ""
) {
    /**
     * Prints apiVersion second, unlike the constructor order, and shows a null adParams as "null".
     */
    override fun toString(): String {
        return "LockTwo(locked=$locked, apiVersion=$apiVersion, sdkInitType=$sdkInitType, " +
                "skipEventActionList=$skipEventActionList, adParams=$adParams)"
    }
}
