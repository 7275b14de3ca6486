package com.selbevia.origo.time

/** The SDK's positioning session as the SDK and its tracking service drive it. */
interface OrigoLocationHandle {
    fun isRunning(): Boolean

    fun start()

    fun stop()

    fun synchronize()
}
