/*
 * Stats helpers: init starts SessionManager, track queues an Event, and refreshIfDue throttles
 * uploads using a time saved in SessionStore.
 */
package com.ixbevan.push;

import android.content.Context;

import com.ixbevan.stat.model.Event;
import com.ixbevan.stat.session.EventQueue;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.SessionStore;

import java.util.Map;

public class StatReporter {
	static String TAG = "APushStat";
	private static long lastLoadTime = 0L;

	public static void init(Context context) {
		SessionManager.init(context);
	}

	public static void track(String eventId, Map paramMap) {
		EventQueue.addEvent(new Event(eventId, paramMap));
	}

	/** Starts a stats upload when more than two hours have passed since the last one. */
	public static void refreshIfDue(Context context) {
		long now = System.currentTimeMillis();
		// The saved value wins, and the in-memory one serves only as the default when nothing is
		// stored.
		lastLoadTime = SessionStore.getLong(context,
				"lastLoadTime", lastLoadTime);
		// 7200000 ms is two hours: with the last upload at 0, now at 7200001 starts one, but
		// exactly 7200000 does not.
		if (now - lastLoadTime > 7200000L) {
			lastLoadTime = now;
			SessionStore.saveLong(context, "lastLoadTime",
					lastLoadTime);
			StatUploadThread uploadThread = new StatUploadThread(
					context);
			uploadThread.start();
		}
	}
}
