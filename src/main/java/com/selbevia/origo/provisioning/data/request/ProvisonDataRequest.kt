package com.selbevia.origo.provisioning.data.request

/** The body of a provisioning request (the class name is the code's own spelling). */
data class ProvisonDataRequest(
    val requesterId: String,
    val deviceProperties: DeviceProperties,
    val googleWallet: GoogleWallet,
    val endpointUrl: String,
    val targets: List<String>,
    val sdkProperties: OrigoSdkProperties,
    val pushId: String,
    val identityPositioning: IdentityPositioning,
    val seosTsm: SeosTsm
)
