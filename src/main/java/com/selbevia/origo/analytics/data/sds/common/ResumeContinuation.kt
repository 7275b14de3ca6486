@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation(private val store: SecurePrefs.PrefsStore, con: Continuation<Any?>?) : ContinuationImpl(con) {
    var flags = 0
    var result: Any? = null

    public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
      result = `$result`.value;
      // the high bit marks the call as a resumption
      flags = flags.or(Int.MIN_VALUE);
      return store.joinAll(this);
   }
}
