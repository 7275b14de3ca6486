package com.mitanix.library_logger

import android.util.Log
import com.mitanix.library_logger.entity.KibanaMessageType
import com.mitanix.library_logger.entity.LogComponent
import com.mitanix.library_logger.entity.LogLevel

/** The app's event log (to logcat, tagged by component). */
object SharryLogger {
    fun logEvent(component: LogComponent, level: LogLevel, type: KibanaMessageType, message: String? = null) {
        val text = if (message == null) type.name else "${type.name} | $message"
        Log.println(level.priority, component.name, text)
    }
}
