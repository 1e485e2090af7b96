/*
 * Logs messages at debug level under tag "debug" while enabled is true.
 */
package com.garvotia.tools.log;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;
    public static void debug(String message) {
        if (enabled) {
            Log.d("debug", message);
        }
    }
}
