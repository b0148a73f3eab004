/*
 * Holds two nullable strings, aliLogAccessKeyId and aliLogAccessSecretId, both null unless given.
 */
package com.velvidex.base.business.net.bean.group

data class DoubleLogConfig(
    var aliLogAccessKeyId: String? = null,
    var aliLogAccessSecretId: String? = null
)
