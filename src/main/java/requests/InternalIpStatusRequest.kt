package requests

import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint

/** The internal-IP pass status of the device: a GET of [url] (under the environment's base URL) with the SDK headers. */
class InternalIpStatusRequest(url: String, headers: ArrayList<Pair<String, String>>) : OrigoApiEndpoint(url, headers)
