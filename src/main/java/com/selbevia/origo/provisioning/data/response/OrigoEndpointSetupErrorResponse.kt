package com.selbevia.origo.provisioning.data.response

import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus

/** Why an endpoint or wallet setup did not succeed. */
data class OrigoEndpointSetupErrorResponse(val setupStatus: SetupStatus)
