package com.ixbevan.push;

import android.content.Context;

import java.util.Map;

/**
 * Entry points for stats tracking and periodic upload.
 */
public class StatReporter {
	static String TAG = "APushStat";
	private static long lastLoadTime = 0L;

	public static void init(Context context) {
		SessionManager.start3(context);
	}

	public static void track(String eventId, Map paramMap) {
		EventQueue.enqueue(new PushEvent(eventId, paramMap));
	}

	/** Starts a stats upload when more than two hours have passed since the last one. */
	public static void refreshIfDue(Context context) {
		// The persisted value wins over the in-memory one, so the interval survives restarts.
		long now = System.currentTimeMillis();
		lastLoadTime = ConfigStore.getLong(context,
				"lastLoadTime", lastLoadTime);
		// 7200000 ms is 2 hours. The stored time is updated before the thread starts, so a failed
		// upload still waits the full interval.
		if (now - lastLoadTime > 7200000L) {
			lastLoadTime = now;
			ConfigStore.putLong(context, "lastLoadTime",
					lastLoadTime);
			StatUploadThread uploadThread = new StatUploadThread(
					context);
			uploadThread.start();
		}
	}
}
