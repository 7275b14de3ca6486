/*
 * Invoking this returns at once with the launched Job, so callers may join or cancel the clear
 * rather than waiting on it.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a job in the given scope that passes [timestamp] to the DAO's clearBefore.
 */
internal class LaunchDelayedLambda(private val timestamp: Long) : suspend (CoroutineScope) -> Job {

    private class ClearBeforeLambda(private val timestamp: Long) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // The DAO is fetched when the coroutine runs, not when this object is built.
            val dao = SecurePrefs.getDao()
            val ms = this.timestamp
            dao.clearBefore(ms)
        }
    }

    override suspend fun invoke(scope: CoroutineScope): Job {
        // The launched block receives the scope as its argument, and launch returns before
        // clearBefore finishes.
        val launch = scope.launch(block = ClearBeforeLambda(timestamp))
        return launch
    }
}
