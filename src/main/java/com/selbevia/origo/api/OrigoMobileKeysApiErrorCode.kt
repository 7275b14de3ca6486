package com.selbevia.origo.api

/** The SDK layer's error codes. */
enum class OrigoMobileKeysApiErrorCode { PROVISIONING_FAILED }
