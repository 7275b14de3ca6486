/*
 * Reports network availability changes to one shared `StateListener`. `onAvailable` and `onLost`
 * pass selector pairs to `dispatch`, which uses their sum to choose between `setConnected(true)`
 * and `setConnected(false)`. The listener is kept in the companion and read or written through
 * `accessListener`, again chosen by a selector sum. The listener must be stored before the first
 * callback arrives.
 */
package com.selbevia.origo.connectivity

import android.net.ConnectivityManager
import android.net.Network

/**
 * Works only after being registered as a network callback, which is done outside this class.
 */
class SessionHelper : ConnectivityManager.NetworkCallback() {

    /**
     * Receives `true` when a network becomes available and `false` when one is lost.
     */
    interface StateListener {
        fun setConnected(connected: Boolean)
    }

    override fun onAvailable(network: Network) {
        // 256370296 + (-256370296) = 0, not 1, so `dispatch` takes the available path.
        dispatch(arrayOf<Any?>(this, network), 256370296, -256370296, System.identityHashCode(this))
    }

    override fun onLost(network: Network) {
        // -692907748 + 692907749 = 1, so `dispatch` takes the lost path.
        dispatch(arrayOf<Any?>(this, network), -692907748, 692907749, System.identityHashCode(this))
    }

    companion object {

        /**
         * As a `lateinit` property, reading it before it has been assigned throws
         * `UninitializedPropertyAccessException`.
         */
        lateinit var listener: StateListener
        private var callCounter = 0
        private var guardCounter: Int = 1
        private var listenerCounter = 0
        private var listenerGuard = 1

        init {
            val c = callCounter
            guardCounter = (c + 39) % 128
        }

        // Selectors summing to 1 report a lost network, any other sum an available one.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            if (first + second != 1) {
                return notifyAvailable(args)
            }
            // `args` must hold the helper and then the network; any other types fail these casts.
            val sessionHelper = args[0] as SessionHelper
            val network = args[1] as Network
            // The listener call after this passes 654066817 and -654066816, which sum to 1, so
            // `accessListener` returns the stored listener instead of replacing it.
            val n = guardCounter + 115
            callCounter = n % 128
            (accessListener(arrayOf<Any?>(), 654066817, -654066816, System.currentTimeMillis().toInt()) as StateListener)
                .setConnected(false)
            return null
        }

        /**
         * Reads the listener with the same summing-to-1 selectors as the lost path, then reports
         * `true`.
         */
        private fun notifyAvailable(args: Array<Any?>): Any? {
            val sessionHelper = args[0] as SessionHelper
            val network = args[1] as Network
            callCounter = (guardCounter + 63) % 128
            (accessListener(arrayOf<Any?>(), 654066817, -654066816, System.currentTimeMillis().toInt()) as StateListener)
                .setConnected(true)
            val n = callCounter + 49
            guardCounter = n % 128
            if (n % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }

        // Selectors summing to 1 read the listener, any other sum stores args[0] as the listener.
        fun accessListener(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            if (first + second != 1) {
                // On this path `args` must hold a `StateListener` first; an empty array fails with
                // an index error.
                val newListener = args[0] as StateListener
                listenerCounter = (listenerGuard + 27) % 128
                listener = newListener
                listenerCounter = (listenerGuard + 105) % 128
                return null
            }
            return readListener()
        }

        /**
         * Fails if no listener has been stored yet, because it reads the `lateinit` property.
         */
        private fun readListener(): Any? {
            listenerCounter = (listenerGuard + 47) % 128
            val current = listener
            val n = listenerCounter + 35
            listenerGuard = n % 128
            if (n % 2 == 0) {
                throw NullPointerException()
            }
            return current
        }
    }
}
