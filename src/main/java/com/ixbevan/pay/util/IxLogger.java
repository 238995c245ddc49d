/*
 * Offers error, exception, info and debug logging entry points, but every method body is empty, so
 * all calls are discarded.
 */
package com.ixbevan.pay.util;

public class IxLogger {
    public static void logError(String logTag, Error error) {
    }

    public static void logException(String logTag, Exception exception) {
    }

    public static void logInfo(String logTag, Object... extra) {
    }

    public static void logDebug(String logTag, Object... extra) {
    }
}
