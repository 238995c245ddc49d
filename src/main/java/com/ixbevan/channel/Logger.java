/*
 * Logging entry points with empty bodies, so every call from the reader produces no output.
 */
package com.ixbevan.channel;

/**
 * 空实现，不打印任何信息
 */

public class Logger {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static void log(String tag, Object... msg) {
    }

    public static void logBytes(String tag, byte[] data) {
    }

}
