package app.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs the event tracker's work off the caller's thread; a scheduled run replaces the one still pending. */
class EventRepository {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var scheduled: Job? = null

    fun getScope(): CoroutineScope = scope

    fun post(block: () -> Unit) {
        scope.launch { block() }
    }

    fun execute(block: () -> Unit) = post(block)

    @Synchronized
    fun schedule(delayMs: Long, block: () -> Unit) {
        scheduled?.cancel()
        scheduled = scope.launch {
            delay(delayMs)
            block()
        }
    }
}
