package com.selbevia.origo.analytics.data.sds.common

/** A stored value that can't be decrypted. */
class MelMobileKeysException(message: String?, cause: Throwable? = null) : Exception(message, cause)
