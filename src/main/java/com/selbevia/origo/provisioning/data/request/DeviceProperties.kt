package com.selbevia.origo.provisioning.data.request

/** The device part of a provisioning or positioning request. */
data class DeviceProperties(
    val capabilities: Capabilities,
    val deviceType: String,
    val manufacturer: String,
    val model: String,
    val osVersion: String
)
