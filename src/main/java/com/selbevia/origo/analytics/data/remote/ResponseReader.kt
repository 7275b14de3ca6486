/*
 * Copies a response's status code and full body text into an HttpResponseHandler, using an empty
 * string when there is no body.
 */
package com.selbevia.origo.analytics.data.remote

import okhttp3.Response
import java.io.IOException

internal abstract class ResponseReader {

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun parseResponse(response: Response): HttpResponseHandler {
            return HttpResponseHandler(response.code, response.body?.string() ?: "")
        }
    }
}
