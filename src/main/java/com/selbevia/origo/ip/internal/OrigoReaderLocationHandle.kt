package com.selbevia.origo.ip.internal

import android.os.Handler
import android.os.Looper
import com.selbevia.origo.network.crypto.Location2

/**
 * The readers whose positions the session knows. A reader that goes away is marked pending and dropped by the
 * cleanup ([Cleaner] -> [ReaderLocationRunnable]) on the main looper; the session hears of each removal.
 */
class OrigoReaderLocationHandle(private val session: OrigoLocationSession) {
    private val pendingReaderIds = LinkedHashSet<String>()
    private val readerLocations = LinkedHashMap<String, Location2>()
    private val cleanup: Any by lazy(Cleaner(this))
    private val handler = Handler(Looper.getMainLooper())

    fun onReaderLocation(readerId: String, location: Location2) {
        pendingReaderIds.remove(readerId)
        readerLocations[readerId] = location
        session.onReaderConnected()
    }

    /** Marks a reader gone; the cleanup removes it. */
    fun onReaderLost(readerId: String) {
        pendingReaderIds.add(readerId)
        handler.post(cleanup as Runnable)
    }

    fun readerIds(): Set<String> = readerLocations.keys

    companion object {
        @JvmStatic
        fun getPendingReaderIds(handle: OrigoReaderLocationHandle): MutableCollection<String> = handle.pendingReaderIds

        @JvmStatic
        fun getReaderLocations(handle: OrigoReaderLocationHandle): MutableMap<String, Location2> = handle.readerLocations

        @JvmStatic
        fun getLocationSession(handle: OrigoReaderLocationHandle): OrigoLocationSession = handle.session

        /** The reader that carries the session on after `args[1]` went away: the next known one. */
        @JvmStatic
        fun dispatch(args: Array<out Any?>, first: Int, second: Int, salt: Int): String? {
            val handle = args[0] as OrigoReaderLocationHandle
            return handle.readerLocations.keys.firstOrNull { it != args[1] }
        }

        @JvmStatic
        fun onReaderRemoved(handle: OrigoReaderLocationHandle, readerId: String) {
            handle.session.onReaderDisconnected()
        }

        @JvmStatic
        fun onAllReadersRemoved(handle: OrigoReaderLocationHandle) {
            handle.session.clearState()
        }
    }
}
