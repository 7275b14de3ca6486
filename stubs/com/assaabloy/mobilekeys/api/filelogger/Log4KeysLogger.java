// Stand-in for the mobile-keys SDK's file logger (outside code the first commit lacks): writes to android.util.Log.
package com.assaabloy.mobilekeys.api.filelogger;

import android.util.Log;

public class Log4KeysLogger {
    private final String tag;

    private Log4KeysLogger(String tag) {
        this.tag = tag;
    }

    /** The SDK's logger factory; the classes look it up through ReflectionHelper under id -1993214679. */
    public static Log4KeysLogger getLogger(Class<?> owner) {
        return new Log4KeysLogger(owner.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void debug(String message, Object argument) {
        Log.d(tag, message + " " + argument);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void warn(String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void error(String message, Object first, Object second) {
        Log.e(tag, message + " " + first + " " + second);
    }
}
