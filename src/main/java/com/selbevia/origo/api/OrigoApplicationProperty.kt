package com.selbevia.origo.api

/** A value that the app gives the SDK for provisioning, such as its push id. */
class OrigoApplicationProperty(private val key: Key, private val value: String?) {
    fun key(): Key = key

    fun value(): String? = value

    enum class Key { PUSH_ID }
}
