/*
 * Continuation for a suspended PrefsStore.joinWith call. On resumption it records the raw result
 * and marks label as resumed. It then calls joinWith again with null and zero arguments plus
 * itself, so joinWith continues from this continuation's state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("KDocMissingDocumentation")
internal class ResultContinuation(
    private val store: SecurePrefs.PrefsStore,
    completion:Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks the call as resumed for the suspending function.
        label = label or Int.MIN_VALUE
        return store.joinWith(null, null, 0, null, this)
    }
}
