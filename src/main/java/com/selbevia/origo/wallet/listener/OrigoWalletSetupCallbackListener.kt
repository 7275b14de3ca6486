package com.selbevia.origo.wallet.listener

import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse

/** Told how adding the card to the payment wallet ended. */
interface OrigoWalletSetupCallbackListener {
    fun onWalletSetupSuccess(provisionResponse: OrigoProvisionResponse?)
    fun onWalletSetupError(errorResponse: OrigoEndpointSetupErrorResponse)
}
