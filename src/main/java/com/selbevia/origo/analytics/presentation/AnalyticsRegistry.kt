package com.selbevia.origo.analytics.presentation

import android.content.Context
import app.scope.EventRepository
import com.selbevia.origo.analytics.data.sds.common.SecurePrefs
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsDatabase
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.sync.EventDispatcher
import org.json.JSONObject

/** Creates the one [EventTracker]: its secured storage and event table, and the dispatcher that stores and syncs events. */
internal class AnalyticsRegistry private constructor(
    context: Context,
    builder: EventTrackerBuilder,
    errorListener: ((ErrorDetails) -> Unit)?,
) : EventTracker() {

    private val dispatcher: EventDispatcher
    private val properties = HashMap<String, Any?>()
    private var userId: String? = null

    init {
        SecurePrefs.initDatabase(context, MelSdsDatabase.getInstance(context))
        dispatcher = EventDispatcher(context, builder, EventRepository(), errorListener)
    }

    override fun trackEvent(eventType: String, properties: Map<String, Any?>?, flush: Boolean) {
        val payload = JSONObject()
        synchronized(this) {
            this.properties.forEach { (key, value) -> payload.put(key, value) }
            userId?.let { payload.put(USER_ID, it) }
        }
        properties?.forEach { (key, value) -> payload.put(key, value) }
        payload.put(EVENT_TYPE, eventType)
        dispatcher.enqueue(eventType, payload, System.currentTimeMillis())
    }

    @Synchronized
    override fun updateProperties(properties: Map<String, Any?>?) {
        properties?.let { this.properties.putAll(it) }
    }

    @Synchronized
    override fun setUserId(userId: String) {
        this.userId = userId
    }

    companion object Factory {
        private const val EVENT_TYPE = "eventType"
        private const val USER_ID = "userId"

        @Volatile
        private var tracker: EventTracker? = null

        // The tracker for (context, builder, error listener), created once.
        @Suppress("UNCHECKED_CAST")
        fun getOrCreate(args: Array<Any?>, first: Int, second: Int, salt: Int): Any = tracker ?: synchronized(this) {
            tracker ?: AnalyticsRegistry(
                (args[0] as Context).applicationContext,
                args[1] as EventTrackerBuilder,
                args[2] as ((ErrorDetails) -> Unit)?,
            ).also { tracker = it }
        }
    }
}
