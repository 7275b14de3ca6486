package com.selbevia.origo.analytics.data.remote

/** HTTP methods of the analytics requests. */
enum class HttpClient { POST }
