/*
 * Holds resume state for PrefsStore calls through two entry points. The Result-taking
 * invokeSuspend stores the value in result, marks flags and calls joinAll again. The overload
 * taking a plain value stores it in input, marks label and goes through PrefsStore.dispatch with
 * the handle and its identity hash. Both set the sign bit before calling back in.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/* Continuation that resumes the suspending call of SecurePrefs.PrefsStore */
internal class ResumeContinuation(private val handle: SecurePrefs.PrefsStore, continuation: Continuation<Any?>?) : ContinuationImpl(
    continuation
) {
    var flags = 0
    var result: Any? = null
    @JvmField
    var label = 0
    @JvmField
    var input: Any? = null

    public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
      result = `$result`.value;
      // the high bit marks the call as a resumption
      flags = flags.or(Int.MIN_VALUE);
      return handle.joinAll(this);
   }

    fun invokeSuspend(result: Any?): Any? {
        input = result
        label = label or Int.MIN_VALUE
        return SecurePrefs.PrefsStore.dispatch(arrayOf(handle, null, this), 53714720, -53714720, System.identityHashCode(handle))
    }
}
