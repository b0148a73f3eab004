/*
 * Holds mutable lock settings; only lock and pushKey have defaults, so the other fields must be
 * supplied.
 */
package com.velvidex.base.business.net.bean

data class LockOne(
    var lock: Boolean = true,
    var pkgSw: Boolean,
    var checkPackages: Set<String>,
    var hostSuffix: String,
    var pushKey: List<PushKey> = emptyList()
)
