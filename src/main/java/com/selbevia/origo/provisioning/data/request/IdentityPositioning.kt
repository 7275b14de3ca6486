package com.selbevia.origo.provisioning.data.request

/** The indoor-positioning part of a provisioning or positioning request. */
data class IdentityPositioning(val type: String, val version: String)
