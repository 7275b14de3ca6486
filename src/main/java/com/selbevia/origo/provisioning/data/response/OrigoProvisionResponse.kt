package com.selbevia.origo.provisioning.data.response

import java.io.Serializable

/** A provisioning server reply: the data for the one target it provisions. */
data class OrigoProvisionResponse(val provisioningData: ProvisioningData?) : Serializable {
    /** The part of the reply for each target; the server fills one of them. */
    data class ProvisioningData(
        val googleWallet: Map<String, Any?>?,
        val origoPositioningResponse: OrigoPositioningResponse?,
        val seosTsm: Map<String, Any?>?
    ) : Serializable
}
