/*
 * Resumes a suspended PrefsStore.dispatch call. When the awaited step finishes, invokeSuspend
 * passes the raw result to resume. resume saves the result, flags label as resumed and calls
 * dispatch again with the store and this same continuation, so the call continues from its saved
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("KDocMissingDocumentation")
internal class DispatchContinuation(
    private var store: SecurePrefs.PrefsStore,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label = 0
    /**
     * Result.value is read raw, so a failure arrives in its wrapped form instead of being thrown
     * here.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return resume(arrayOf(this, result.value),453375758, -453375758, System.identityHashCode(this))
    }

    @Suppress("unused", "UNUSED_PARAMETER", "KDocMissingDocumentation", "FunctionName")
    companion object {
        fun resume(args: Array<Any?>, code: Int, inverseCode: Int, hash: Int): Any? {
            val continuation = args[0] as DispatchContinuation
            val resumed = args[1]
            continuation.result = resumed
            // The sign bit marks the call as resumed for the suspending function.
            continuation.label = continuation.label or Int.MIN_VALUE
            return SecurePrefs.PrefsStore.dispatch(arrayOf(continuation.store, 0, continuation,),1222874515, -1222874514, 0)
        }
    }
}
