/*
 * Routes log output to android.util.Log behind one static switch, so that setting it to false
 * silences every method here. Each method either checks the switch itself or hands off to a method
 * that does. Messages go under a fixed tag unless the caller uses the two-argument log and passes
 * its own. Debug-level methods write to Log.d, info to Log.i, warn and logWarning to Log.w, and
 * the error, logError and logException methods to Log.e.
 */
package com.ralnevio.core.log;

import android.util.Log;

public class Logger {
    /**
     * Public and mutable, so it starts as true and NativeWrapper.setEnableLogs can change it at
     * run time for every caller.
     */
    public static boolean enabled = true;

    private static final String TAG = "DocumentReader";

    /**
     * The first argument is used as the log tag, not as part of the text.
     */
    public static void log(String DEBUG, String message) {
        if (enabled) {
            Log.d(DEBUG, message);
        }
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(Throwable e) {
        if (enabled) {
            // String.valueOf turns a null exception message into the text "null", so Log always
            // gets a non-null message.
            Log.d(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public static void debug(String message) {
        log(message);
    }

    public static void debug(Throwable e) {
        log(e);
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void warn(String message) {
        if (enabled) {
            Log.w(TAG, String.valueOf(message));
        }
    }

    public static void logWarning(Throwable e) {
        if (enabled) {
            Log.w(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void error(String message, Throwable e) {
        if (enabled) {
            Log.e(TAG, message, e);
        }
    }

    public static void error(Throwable e) {
        if (enabled) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static void logException(Throwable e) {
        error(e);
    }
}
