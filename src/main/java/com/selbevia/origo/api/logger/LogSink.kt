/*
 * Holds a log message and returns it from toString. Every selector passed to the companion
 * dispatch leads to getMessage.
 */
package com.selbevia.origo.api.logger

class LogSink(private val message: String) {

    override fun toString(): String {
        return dispatch(arrayOf(this), 505721243, -505721243, (System.identityHashCode(this))) as String
    }

    companion object {
        // Every selector routes to getMessage.
        @JvmStatic
        fun dispatch(
            os: Array<Any?>,
            p1: Int,
            p2: Int,
            p3: Int,
        ): Any? {
            return getMessage(os)
        }

        private fun getMessage(os: Array<Any?>): String {
            // Throws ClassCastException when os[0] is not a LogSink.
            val ls = os[0] as LogSink
            return ls.message
        }
    }
}
