package com.selbevia.origo.analytics.sync

import com.selbevia.origo.analytics.data.remote.HttpResponseHandler
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsClient
import com.selbevia.origo.analytics.error.ErrorDetails
import com.selbevia.origo.analytics.presentation.EventTrackerBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import result.SyncResult

/** The events-sync repository: sends a batch's JSON payload and emits the server's answer. */
internal class PendingEvents(private val session: EventTrackerBuilder) {

    private fun sync(payload: String): Flow<SyncResult> = flow {
        val response = RemoteAnalyticsClient(session).sendPayload(payload)
        val args = arrayOf<Any?>(response)
        val hash = System.identityHashCode(response)
        val body = HttpResponseHandler.dispatch(args, -1279805850, 1279805850, hash) as String?
        if (HttpResponseHandler.dispatch(args, -1132078853, 1132078856, hash) as Boolean) {
            emit(SyncResult.LoginSuccess(if (body.isNullOrEmpty()) JSONObject() else JSONObject(body)))
        } else {
            val code = HttpResponseHandler.dispatch(args, -1132078853, 1132078854, hash) as Int
            emit(SyncResult.Failure(ErrorDetails(code.toString(), body.orEmpty()), code))
        }
    }

    companion object {
        // The sync flow for (pending events, payload).
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Flow<SyncResult> =
            (args[0] as PendingEvents).sync(args[1] as String)
    }
}
