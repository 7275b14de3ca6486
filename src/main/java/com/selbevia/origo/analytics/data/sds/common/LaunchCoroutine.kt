/*
 * Starts a coroutine in the given scope that writes one key, value, time and tag entry through
 * StringDecryptCoroutine. The returned Job is the handle for that write.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("unused", "KDocMissingDocumentation", "KDocMissingDocumentation", "FunctionName")
internal class LaunchCoroutine(val key: String, val value: Any?, val time: Long, val tag: String) {

    fun launch(coroutineScope: CoroutineScope): Job {
        return coroutineScope.launch {
            StringDecryptCoroutine(key, value, time, tag).run()
        }
    }

}
