package com.selbevia.origo.analytics.data.remote

import com.selbevia.origo.analytics.device.ReflectiveCalls
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** Sends a JSON body (media type from [ReflectiveCalls]) with the API key header and returns the response. */
internal abstract class RemoteApiClient(private val callFactory: OkHttpClient) : ReflectiveCalls() {

    fun fetch(url: String, json: String, method: HttpClient, apiKey: String? = null): Response {
        val request = Request.Builder().url(url).method(method.name, json.toRequestBody(getRegistry()))
        if (apiKey != null) request.header(API_KEY_HEADER, apiKey)
        return callFactory.newCall(request.build()).execute()
    }

    companion object {
        private const val API_KEY_HEADER = "x-api-key"

        @JvmStatic
        fun execute2(client: RemoteApiClient, url: String, json: String, method: HttpClient): Response =
            client.fetch(url, json, method)
    }
}
