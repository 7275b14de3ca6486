package com.selbevia.origo.analytics.sync

import android.content.Context
import app.scope.EventRepository
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import org.json.JSONObject
import network.ConnectionMonitor
import network.ConnectionMonitorImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class EventDispatcher(
    context: Context,
    private val session: EventTrackerBuilder,
    private val repository: EventRepository,
    private val errorCallback: ((ErrorDetails) -> Unit)?
) {

    private var connectivity: ConnectionMonitor = ConnectionMonitorImpl(context)

    private val pendingEvents: PendingEvents = PendingEvents(session)

    fun flushIfDue(batchSize: Int) {
        if (session.batchLimit > batchSize) {
            flushPending()
        } else {
            repository.post {
                syncPending()
            }
        }
    }

    fun enqueue(eventName: String, payload: JSONObject, timestamp: Long) {
        repository.execute {
            CoroutineScope(Dispatchers.IO).launch {
                EventUploader(eventName, payload, timestamp, dispatcher = this@EventDispatcher)
            }
        }
    }

    private fun flushPending() {
        repository.schedule(session.batchSyncInterval) {
            syncPending()
        }
    }

    private fun syncPending() {
        val batchLimit = session.batchLimit
        if (connectivity.isOnline()) {
            CoroutineScope(Dispatchers.IO).launch {
                drainQueue(batchLimit)
            }
        } else {
            errorCallback?.invoke(
                ErrorDetails(
                    code = MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.name,
                    message = MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.message
                )
            )
        }
    }

    private suspend fun drainQueue(batchLimit: Int) {
        val processableEvents = pendingEvents.takeLimited(batchLimit)
        EventDispatchService(event = processableEvents, dispatcher = this)
    }
}
