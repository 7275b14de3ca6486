package requests

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint

/** The site provisioning data: a GET of [url] (under the environment's base URL) with the SDK headers. */
class StatusDataRequest(url: String, headers: ArrayList<Pair<String, String>>) : OrigoApiEndpoint(url, headers)
