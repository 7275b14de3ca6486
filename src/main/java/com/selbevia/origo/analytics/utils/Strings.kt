package com.selbevia.origo.analytics.utils

import org.json.JSONObject
import java.security.MessageDigest

/** SHA-256 of the string, in hex. */
fun String.img(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/** Size of the object's JSON text in UTF-8 bytes. */
fun JSONObject.utf8Length(): Int = toString().toByteArray(Charsets.UTF_8).size
