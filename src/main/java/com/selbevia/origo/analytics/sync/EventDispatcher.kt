/*
 * Routes analytics events to a repository and decides when queued events get synced. enqueue hands
 * each event to an uploader on an IO coroutine. flushIfDue either schedules a delayed sync or
 * posts one at once, and both paths end in syncPending, which drains the queue through LogSink
 * only when the device is online. The companion lets sync steps reach the dispatcher's private
 * session, repository, queue and callback.
 */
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

    /**
     * Below the session's batch limit, the sync waits for the batch sync interval; at or above it
     * (for example, limit 10 and batchSize 10), a sync is posted right away.
     */
    fun flushIfDue(batchSize: Int) {
        if (session.getBatchLimit() > batchSize) {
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
                EventUploader(eventName, payload, timestamp, dispatcher = this@EventDispatcher).run()
            }
        }
    }

    private fun flushPending() {
        repository.schedule(session.getBatchSyncInterval()) {
            syncPending()
        }
    }

    private fun syncPending() {
        val batchLimit = session.getBatchLimit()
        if (connectivity.isOnline()) {
            CoroutineScope(Dispatchers.IO).launch {
                drainQueue(batchLimit)
            }
        } else {
            // When offline, nothing is drained, and if no callback was given the failure is not
            // reported at all.
            errorCallback?.invoke(
                ErrorDetails(
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.name,
                    MelErrorCode.MEL_NETWORK_NOT_AVAILABLE.message
                )
            )
        }
    }

    private suspend fun drainQueue(batchLimit: Int) {
        LogSink(batchLimit, this).runSuspend(repository.getScope())
    }

    // The accessors the sync steps (LogSink, SyncEventLambda) call.
    companion object {
        fun getPendingEvents(owner: EventDispatcher) = owner.pendingEvents
        fun getRepository(owner: EventDispatcher) = owner.repository
        fun getSession(owner: EventDispatcher) = owner.session
        fun getErrorCallback(owner: EventDispatcher) = owner.errorCallback
        /**
         * This runs the delayed flushPending path, not the public method's batch-size check.
         */
        fun flushIfDue(owner: EventDispatcher) = owner.flushPending()
    }
}
