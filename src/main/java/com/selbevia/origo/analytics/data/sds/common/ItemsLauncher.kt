/*
 * Launches a coroutine that writes the held items to the DAO from SecurePrefs in a single
 * insertAll call.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ItemsLauncher(private val items: List<Any?>) {
    suspend fun launchJob(scope: CoroutineScope): Job {
        // The Job returns without being awaited, so callers must join or cancel it.
        return scope.launch {
            ItemsProcessor(items).invokeBody(this)
        }
    }

    class ItemsProcessor(private val items: List<Any?>) {
        suspend fun invokeBody(scope: CoroutineScope) {
            val dao = SecurePrefs.getDao()
            // A null DAO throws UninitializedPropertyAccessException and fails the coroutine
            // before anything is written.
            if (dao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("")
                throw NullPointerException()
            }
            dao.insertAll(items)
        }
    }
}
