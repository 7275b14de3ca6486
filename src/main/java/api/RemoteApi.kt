package api

import com.selbevia.origo.analytics.data.remote.HttpResponseHandler

/** The analytics server's calls: the events batch, registration (one field) and login (two fields). */
interface RemoteApi {
    fun sendPayload(json: String): HttpResponseHandler
    fun sendEvent(apiKey: String): HttpResponseHandler
    fun sendEventWithExtra(apiKey: String, cellGeoData: String): HttpResponseHandler
}
