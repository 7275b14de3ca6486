package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Fire-and-forget coroutines: on the main thread, or in the background (IO). */
object CoroutineRunner {
    private val scope = CoroutineScope(SupervisorJob())

    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)

    /** Runs [block] to its end on the calling thread. */
    fun runSuspending(block: suspend CoroutineScope.() -> Unit) = runBlocking(block = block)
}
