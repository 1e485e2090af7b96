/*
 * Thin wrappers over android.util.Log. Throwables are logged at error level with their trace, and
 * any other value at debug level.
 */
package com.taldazo.app.ui.util;

import android.util.Log;

public class ErrorLogger {

    public static void log(String tag, Throwable error) {
        // String.valueOf turns a null message into "null", so a Throwable without a message is
        // still logged.
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    /**
     * Chosen only when the argument's static type is not Throwable; a Throwable goes to the
     * error-level overload.
     */
    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logObject(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }
}
