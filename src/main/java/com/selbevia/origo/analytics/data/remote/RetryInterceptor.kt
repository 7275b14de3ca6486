package com.selbevia.origo.analytics.data.remote

import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/** Repeats a request that fails with an I/O error, up to the builder's retry limit. */
internal class RetryInterceptor(private val builder: EventTrackerBuilder) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: IOException) {
                if (attempt++ >= builder.getRetryLimit()) throw e
            }
        }
    }
}
