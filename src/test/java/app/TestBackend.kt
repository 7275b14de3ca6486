package app

import android.os.Looper
import backend.LocalBackend
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in and points the app at it (before Koin first makes the Retrofit client). */
object TestBackend {
    fun start(): LocalBackend = LocalBackend().start().also { System.setProperty("app.backend.url", it.baseUrl) }

    fun stop(backend: LocalBackend) {
        backend.stop()
        System.clearProperty("app.backend.url")
    }

    /** Runs the main looper until [value] gives non-null (background calls post their results there). */
    fun <T> await(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result in time")
    }
}
