package com.selbevia.origo.provisioning.data.request

/** The payment-wallet part of a provisioning request. */
data class GoogleWallet(val type: String, val tsmInstId: String, val version: String)
