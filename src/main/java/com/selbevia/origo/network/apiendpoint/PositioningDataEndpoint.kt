package com.selbevia.origo.network.apiendpoint

/** The positioning provisioning request: the JSON body POSTed under the SDK's (hidden) path with its headers. */
class PositioningDataEndpoint(
    override val body: String,
    headers: ArrayList<Pair<String, String>>,
) : OrigoApiEndpoint(headers) {
    override val httpMethod: HttpMethod = HttpMethod.POST
}
