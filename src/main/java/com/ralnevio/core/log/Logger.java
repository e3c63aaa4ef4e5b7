package com.ralnevio.core.log;

import android.util.Log;

public class Logger {
    /**
     * Shared by all callers and on by default until setEnableLogs changes it.
     */
    public static boolean enabled = true;

    public static void log(String DEBUG, String message) {
        if (enabled) {
            Log.d(DEBUG, message);
        }
    }
}
