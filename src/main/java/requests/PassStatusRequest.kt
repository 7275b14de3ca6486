package requests

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint

/** The pass status: a GET of [url] (under the environment's base URL) with the SDK headers. */
class PassStatusRequest(url: String, headers: ArrayList<Pair<String, String>>) : OrigoApiEndpoint(url, headers)
