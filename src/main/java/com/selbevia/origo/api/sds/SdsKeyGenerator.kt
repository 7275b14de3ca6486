package com.selbevia.origo.api.sds

import java.security.SecureRandom

/** Makes a new random 256-bit AES key. */
object SdsKeyGenerator {
    @JvmStatic
    fun generateKey(): ByteArray? = ByteArray(32).also { SecureRandom().nextBytes(it) }
}
