package y9

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint

/** A JSON body posted to a path of the SDK's server with its headers. */
class ApiRequest(endPoint: String, override val body: String, headers: ArrayList<Pair<String, String>>) :
    OrigoApiEndpoint(endPoint, headers) {
    override val httpMethod = HttpMethod.POST
}
