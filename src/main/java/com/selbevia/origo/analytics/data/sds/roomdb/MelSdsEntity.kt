package com.selbevia.origo.analytics.data.sds.roomdb

/** One row of the event table: key, encrypted value, time stamp and hashed source. */
data class MelSdsEntity(
    @get:JvmName("getId") val key: String,
    @get:JvmName("getType") val value: String,
    val timestamp: Long,
    @get:JvmName("getPayload") val source: String,
)
