/*
 * Wraps android.util.Log under one tag; a process-wide switch gates the debug-level calls, while
 * info, warn and error always print.
 */
package com.heyzap.internal;

import android.util.Log;

/**
 * The SDK's log, through android.util.Log. Debug, format and trace lines are written only while
 * debug logging is on.
 */
public final class Logger {
    private static final String TAG = "Heyzap";
    /**
     * Volatile so a switch made on any thread is seen by all.
     */
    private static volatile boolean debugLogging = false;

    private Logger() { }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void debug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public static void format(String pattern, Object... args) {
        if (debugLogging) {
            // The string is formatted only when debug logging is on.
            Log.d(TAG, String.format(pattern, args));
        }
    }

    public static void trace(Throwable throwable) {
        if (debugLogging) {
            Log.d(TAG, "trace", throwable);
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    /**
     * The throwable's stack trace goes into the log entry along with the message.
     */
    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
