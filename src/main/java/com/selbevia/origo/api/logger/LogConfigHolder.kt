package com.selbevia.origo.api.logger

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The diagnostic log's settings, built with [LogConfig] and handed to LogRouter as its store. */
class LogConfigHolder(val config: LogConfig?) {

    /** Builder of the log settings: lowest level written, file sizes, keep policy, formatter. */
    class LogConfig(context: Context) {
        val appContext: Context = context.applicationContext ?: context
        /** Lowest level written (0 verbose .. 4 error). */
        var lp: Int = 2
        var isEnabled: Boolean = true
        var formatter: LogFormatter? = null
        var maxFileSize: Long = 0L
        var maxTotalSize: Long = 0L
        var keepDays: Int = 0

        fun withDefaultMode(): LogConfig = apply { lp = 2 }
        fun enableDebug(): LogConfig = apply { lp = 1 }
        fun withDefaultFileSize(): LogConfig = apply { maxFileSize = 512 * 1024L }
        fun withDefaultMaxSize(): LogConfig = apply { maxTotalSize = 5 * 1024 * 1024L }
        fun withDefaultPolicy(): LogConfig = apply { keepDays = 7 }

        /** Gives the config its formatter before the first line is written. */
        fun prepare() {
            if (formatter == null) formatter = DefaultFormatter()
        }

        private class DefaultFormatter : LogFormatter {
            override fun formatMessage(timestamp: Long, level: String?, tag: String?, message: String?): String =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timestamp)) +
                    " " + level + "/" + tag + ": " + message
            override fun formatTimestamp(timestamp: Long): String =
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timestamp))
        }

        companion object {
            /** Selector first+second: 0 builds the holder, 1 gives the default tag (the app's label). */
            @JvmStatic
            fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
                val config = args[0] as LogConfig
                return if (first + second == 0) LogConfigHolder(config) else AppFileHelper.getAppLabel(config.appContext)
            }
        }
    }

    companion object {
        /** Selector 0: the holder's config. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = (args[0] as LogConfigHolder).config
    }
}
