package com.selbevia.origo.wallet.listener

import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse

/** Told why setting up the SDK's endpoint (provisioning) failed. */
interface OrigoEndPointSetupCallback {
    fun onSetupFailed(response: OrigoEndpointSetupErrorResponse, exception: OrigoMobileKeysException)
}
