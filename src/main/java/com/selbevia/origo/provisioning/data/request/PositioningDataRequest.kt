package com.selbevia.origo.provisioning.data.request

/** Body of the positioning provisioning request. */
data class PositioningDataRequest(
    val bundleID: String,
    val nonce: String,
    val sdkProperties: OrigoSdkProperties,
    val deviceProperties: DeviceProperties,
    val identityPositioning: IdentityPositioning,
)
