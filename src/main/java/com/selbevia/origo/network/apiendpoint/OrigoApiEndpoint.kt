package com.selbevia.origo.network.apiendpoint

/** One request to the SDK's server: path under the environment's base URL, method, body and headers. */
open class OrigoApiEndpoint(
    open val path: String = "",
    open val headers: List<*>? = null,
) {
    constructor(headers: List<Pair<String, String>>?) : this("", headers)

    open val body: String = ""
    open val httpMethod: HttpMethod = HttpMethod.GET
    open val defaultContentType: String = "application/json; charset=utf-8"
    open val contentType: String get() = defaultContentType

    enum class HttpMethod { GET, POST, PUT, DELETE }

    companion object {
        @JvmStatic
        fun dispatchHttpMethod(args: Array<Any?>, tag: Int, check: Int, identity: Int): Any? =
            (args[0] as OrigoApiEndpoint).httpMethod
    }
}
