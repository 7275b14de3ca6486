package com.selbevia.origo.api.logger;

import android.util.Log;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

/** The SDK's named slf4j logger (made by CachingLoggerFactory): writes to the Android log under its name. */
public final class AnalyticsSyncHost extends LegacyAbstractLogger {

    public AnalyticsSyncHost(String name) {
        this.name = name;
    }

    @Override public boolean isTraceEnabled() { return true; }
    @Override public boolean isDebugEnabled() { return true; }
    @Override public boolean isInfoEnabled() { return true; }
    @Override public boolean isWarnEnabled() { return true; }
    @Override public boolean isErrorEnabled() { return true; }

    @Override
    protected String getFullyQualifiedCallerName() {
        return null;
    }

    @Override
    protected void handleNormalizedLoggingCall(Level level, Marker marker, String pattern, Object[] arguments,
            Throwable throwable) {
        String message = MessageFormatter.basicArrayFormat(pattern, arguments);
        int priority = level == Level.ERROR ? Log.ERROR : level == Level.WARN ? Log.WARN
                : level == Level.INFO ? Log.INFO : level == Level.DEBUG ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, name, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
