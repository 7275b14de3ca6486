package com.selbevia.origo.wallet.listener

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse

/** Told the payment wallet's state for the SDK's endpoint, with the wallet's linking token when it gave one. */
interface OrigoWalletHealthCallback {
    fun onResult(response: OrigoEndpointSetupErrorResponse, linkingToken: String?)
}
