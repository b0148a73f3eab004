package com.velvidex.base.debug.page.base

/**
 * One key/value row of the info and memory lists.
 */
class CommonData<K, V>(var key: K, var value: V)
