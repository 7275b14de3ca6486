package requests

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint

/** The readers' PSNs of the sites: a GET of [url] (under the environment's base URL) with the SDK headers. */
class SdkRequest(url: String, headers: ArrayList<Pair<String, String>>) : OrigoApiEndpoint(url, headers)
