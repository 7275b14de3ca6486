/*
 * Formats each slf4j call into one message and prints it to logcat at the matching Android
 * priority. When LogRouter is enabled, it also passes the same message and throwable to LogRouter
 * under a LogSink tag made from the logger name.
 */
package com.selbevia.origo.api.logger

import android.util.Log
import org.slf4j.Marker
import org.slf4j.event.Level
import org.slf4j.helpers.LegacyAbstractLogger
import org.slf4j.helpers.MessageFormatter

/** The SDK's slf4j logger: writes to logcat and hands each line to LogRouter's file log under this logger's name. */
class AnalyticsSyncHost(loggerName: String?) : LegacyAbstractLogger() {
    init { name = loggerName }

    /**
     * Every level reports enabled, so no call is dropped before formatting.
     */
    override fun isTraceEnabled() = true
    override fun isDebugEnabled() = true
    override fun isInfoEnabled() = true
    override fun isWarnEnabled() = true
    override fun isErrorEnabled() = true
    override fun getFullyQualifiedCallerName(): String? = null

    override fun handleNormalizedLoggingCall(
        level: Level, marker: Marker?, pattern: String?, args: Array<out Any?>?, t: Throwable?
    ) {
        // Fills the {} placeholders in order; for example, pattern "id {}" with args [7] gives "id
        // 7".
        val msg = MessageFormatter.basicArrayFormat(pattern, args)
        val priority = when (level) {
            Level.TRACE -> Log.VERBOSE; Level.DEBUG -> Log.DEBUG; Level.INFO -> Log.INFO
            Level.WARN -> Log.WARN; Level.ERROR -> Log.ERROR
        }
        // Only logcat gets the stack trace appended; LogRouter receives the throwable separately.
        Log.println(priority, name, if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
        if (!LogRouter.isEnabled()) return
        // A null logger name becomes an empty tag.
        val tag = LogSink(name ?: "")
        when (level) {
            Level.TRACE -> LogRouter.logVerboseThrowable(tag, msg, t)
            Level.DEBUG -> LogRouter.logDebugThrowable(tag, msg, t)
            Level.INFO -> LogRouter.logInfoThrowable(tag, msg, t)
            Level.WARN -> LogRouter.dispatch(arrayOf(tag, msg, t), 1, 1, 0)
            Level.ERROR -> LogRouter.logErrorThrowable(tag, msg, t)
        }
    }
}
