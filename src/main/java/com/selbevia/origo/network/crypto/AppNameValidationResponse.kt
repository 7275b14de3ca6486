package com.selbevia.origo.network.crypto

/** Body of the answer to the app-name check, handed to the caller as parsed (nothing in the SDK reads its fields). */
class AppNameValidationResponse
