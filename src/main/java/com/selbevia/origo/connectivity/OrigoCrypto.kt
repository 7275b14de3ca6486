package com.selbevia.origo.connectivity

import java.security.MessageDigest

/** The SDK's one-way encoding of identifiers sent with statistics. */
object OrigoCrypto {
    /** SHA-256 of the UTF-8 text, as lower-case hex. */
    @JvmStatic
    fun encode(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The same one-way encoding, for device ids (statistics) and the keys of the secured data store. */
    @JvmStatic
    fun digest(value: String): String = encode(value)

    @JvmStatic
    fun encodeKey(value: String): String = encode(value)

    /** A metadata field of an SCT key: its bytes as upper-case hex. */
    @JvmStatic
    fun decodeSct(payload: ByteArray): String = payload.joinToString("") { "%02X".format(it) }

    /** A metadata field of any other key: UTF-8 text. */
    @JvmStatic
    fun decodeDefault(payload: ByteArray): String = String(payload, Charsets.UTF_8)
}
