/*
 * An uncaught-exception handler that writes one log file per crash, then delegates to the previous
 * handler. The file holds a header line (package, versionCode, thread name) and the stack trace. A
 * failure while writing is logged and does not stop the delegation.
 */
package com.taldazo.app.ui.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's trace into crash-<appId>-<time>.log in the given folder, then hands
 * it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final String dir;
    private final String appId;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, String dir, String appId) {
        this.context = context;
        this.dir = dir;
        this.appId = appId;
        // Captures whatever default handler exists at construction time, so create this before
        // installing it as the default, or it would capture itself.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            // The name joins appId and the current milliseconds, so each crash gets its own file,
            // for example crash-<appId>-<millis>.log.
            File file = new File(dir, "crash-" + appId + "-" + System.currentTimeMillis() + ".log");
            PrintWriter out = new PrintWriter(new FileWriter(file));
            out.println(context.getPackageName() + " " + AppVersion.getVersionCode(context) + " " + thread.getName());
            error.printStackTrace(out);
            out.close();
        } catch (Exception e) {
            ErrorLogger.log("CrashHandler", e);
        }
        // With no previous handler, nothing further happens here after the file is written.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
