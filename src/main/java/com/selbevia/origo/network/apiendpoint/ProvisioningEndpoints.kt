package com.selbevia.origo.network.apiendpoint

/** The provisioning request (a JSON body posted with its headers) to the primary environment's server. */
class PrimaryEndpoint(override val body: String, headers: ArrayList<Pair<String, String>>) : OrigoApiEndpoint(headers) {
    override val httpMethod = HttpMethod.POST
}

/** The same provisioning request to the server of any other environment. */
class FallbackEndpoint(override val body: String, headers: ArrayList<Pair<String, String>>) : OrigoApiEndpoint(headers) {
    override val httpMethod = HttpMethod.POST
}
