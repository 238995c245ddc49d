package com.ixbevan.push.util;

import com.ixbevan.pay.util.IxLogger;

/**
 * The push SDK's log calls: logDebug, logException and logError are IxLogger's own; the push side adds
 * warnings and error messages, quiet like the rest of IxLogger.
 */
public class PushLog extends IxLogger {
	/**
	 * Both additions print nothing, matching the quiet IxLogger calls.
	 */
	public static void logWarning(String logTag, String msg) {
	}

	public static void logErrorMessage(String logTag, String msg) {
	}
}
