/*
 * Suspend lambda of arity two that takes a CoroutineScope, starts an async child coroutine that
 * clears all entries through the SecurePrefs dao, and returns that Deferred without awaiting it.
 * invoke makes a fresh copy through create, which stores the scope, and then starts it with a
 * successful Unit result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class AsyncFetchLambda(completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    private var scope: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = AsyncFetchLambda(completion as Continuation<Any?>)
        lambda.scope = value
        return lambda as Continuation<Unit>
    }

    override fun invoke(a1: Any?, a2: Any?): Any? {
        return (create(a1 as CoroutineScope, a2 as Continuation<*>) as AsyncFetchLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // runs the clear operation in a child coroutine and hands back its Deferred
        return (scope as CoroutineScope).async {
            // A null dao makes the child coroutine fail with UninitializedPropertyAccessException
            // instead of skipping the clear.
            var dao = SecurePrefs.getDao() ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized")
            dao.clearAll()
            Unit
        }
    }
}
