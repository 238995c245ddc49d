/*
 * log and debug write at info and debug level, while error and logError write the throwable at
 * error level with an empty message.
 */
package com.ixbevan.stat.session;

import android.util.Log;

/**
 * Stat log: prints only when AStatAgent.setDebug(true) was called.
 */
public class Logger {
    public static void log(String tag, String msg) {
        if (SessionManager.enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SessionManager.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, Throwable e) {
        if (SessionManager.enabled) {
            Log.e(tag, "", e);
        }
    }

    /**
     * Same as error.
     */
    public static void logError(String tag, Throwable e) {
        error(tag, e);
    }
}
