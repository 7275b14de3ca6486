package com.selbevia.origo.connectivity

import java.security.MessageDigest

/** The SDK's one-way encoding of identifiers sent with statistics. */
object OrigoCrypto {
    /** SHA-256 of the UTF-8 text, as lower-case hex. */
    @JvmStatic
    fun encode(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
