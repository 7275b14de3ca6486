package com.selbevia.origo.network.crypto

/** Body of a request that ApiResponseHandler sends as JSON (nothing in the SDK builds one, so no field is known). */
class RemoteRequest
