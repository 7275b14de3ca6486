/*
 * Continuation for a suspended PrefsStore.awaitDeferred call. invokeSuspend hands this object and
 * the raw result to the companion resume, which forwards them to resumeAwait on that same
 * instance. resumeAwait stores the result, marks label as resumed and calls awaitDeferred again
 * with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("KDocMissingDocumentation")
internal class SuspendContinuation(
    private val store: SecurePrefs.PrefsStore,
    completion:Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return resume(arrayOf(this, result.value),-1229071393, 1229071393, System.identityHashCode(this))
    }

    private fun resumeAwait(args: Array<Any?>): Any? {
        val continuation = args[0] as SuspendContinuation
        val resumed = args[1]
        continuation.result = resumed
        // The sign bit marks the call as resumed for the suspending function.
        continuation.label = continuation.label or Int.MIN_VALUE
        // The store used here belongs to the instance on which resumeAwait runs. resume always
        // calls it on the continuation taken from args, so this is that continuation's own store.
        return store.awaitDeferred(continuation)
    }

    @Suppress("unused", "UNUSED_PARAMETER", "KDocMissingDocumentation", "FunctionName")
    companion object {
        fun resume(args: Array<Any?>, code: Int, inverseCode: Int, hash: Int): Any? {
            val continuation = args[0] as SuspendContinuation
            return continuation.resumeAwait(args)
        }
    }
}
