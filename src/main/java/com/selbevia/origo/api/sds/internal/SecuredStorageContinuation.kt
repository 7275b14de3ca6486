/*
 * Continuation object for a suspending SdsStore operation. invokeSuspend passes itself and the
 * resume result to the static resume method. resume stores that result, sets the sign bit of label
 * and calls SdsStore.bridgeInvoke with the owner, 0, null and itself, returning whatever that call
 * returns. The file-level suppression allows subclassing ContinuationImpl, which the standard
 * library declares internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.api.sds.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("TooGenericExceptionCaught", "SwallowedException", "UNUSED")
internal class SecuredStorageContinuation(
    private val owner: SdsStore,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    /**
     * State index for the resumed operation; resume ORs in Int.MIN_VALUE before handing the
     * continuation back to SdsStore.
     */
    var label: Int = 0

    var firstArg: Any? = null

    var secondArg: Any? = null

    // holds the raw result passed to invokeSuspend
    var resultValue: Result<Any?> = Result.success(null)

    /**
     * The coroutine machinery calls this on resumption; the returned value, or a suspension
     * marker, goes back to that machinery.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return resume(arrayOf(this, result), 146173315, -146173315, System.identityHashCode(this))
    }

    @Suppress("UNUSED_VARIABLE", "UNCHECKED_CAST")
    companion object {
        private var resumeStep = 0

        private var resumeCount = 1

        @JvmStatic
        fun resume(
            _args: Array<out Any?>,
            _kind0: Int,
            _kind1: Int,
            _flags: Int
        ): Any? {
            // Expects the continuation first and the raw Result second, matching what
            // invokeSuspend passes.
            val continuation = (_args[0] as SecuredStorageContinuation)
            val result = _args[1]
            val step = resumeStep + 0x6f
            resumeCount = step % 128
            val value: Any?
            if (step % 2 == 0) {
                continuation.resultValue = result as Result<Any?>
                // Setting the sign bit follows the compiled suspend-function convention of marking
                // a continuation that is being resumed rather than newly created.
                continuation.label = continuation.label or Int.MIN_VALUE
                value = SdsStore.bridgeInvoke(
                    arrayOf(continuation.owner, 0, null, continuation),
                    -1604812764,
                    1604812764,
                    0
                )
            } else {
                continuation.resultValue = result as Result<Any?>
                continuation.label = continuation.label or Int.MIN_VALUE
                value = SdsStore.bridgeInvoke(
                    arrayOf(continuation.owner, 0, null, continuation),
                    -1604812764,
                    1604812764,
                    0
                )
            }
            resumeStep = (resumeCount + 0x6b) % 128
            return value
        }
    }
}
