/*
 * Contract for rendering a log event's timestamp, level, tag and message as text, with a separate
 * hook for the timestamp alone.
 */
package com.selbevia.origo.api.logger;

public interface LogFormatter {
    String formatMessage(long timestamp, String level, String tag, String message);
    String formatTimestamp(long timestamp);
}
