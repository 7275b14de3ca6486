package com.selbevia.origo.analytics.sync

import com.selbevia.origo.analytics.data.sds.common.SecurePrefs
import org.json.JSONObject
import java.util.UUID

/** Stores one event (its JSON encrypted, the event name as its hashed source), then lets the dispatcher flush by count. */
internal class EventUploader(
    private val eventName: String,
    private val payload: JSONObject,
    private val timestamp: Long,
    private val dispatcher: EventDispatcher,
) {
    suspend fun run() {
        SecurePrefs.joinWith(UUID.randomUUID().toString(), payload, timestamp, eventName)
        dispatcher.flushIfDue((SecurePrefs.awaitDeferred() as Number).toInt())
    }
}
