package com.ixbevan.push;

import android.content.Context;

import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.SessionStore;

/**
 * The push side's type and version for the stat SDK it shares with the pay side (AStatAgent). Only the
 * first side to start the stat session keeps it, so once one runs, these leave its header as it is.
 */
public class PushFacade {
	public static void setInitType(Context context, String type, String key) {
		// Checked on each call: once the stat session has started, the type is dropped, not kept
		// for later.
		if (!SessionManager.isInitialized()) {
			AStatAgent.setInitType(context, type, key);
		}
	}

	public static void setPushVersion(Context context, String ver, String key) {
		if (!SessionManager.isInitialized()) {
			// Passes the stored "channel" value, or "" when none is stored.
			AStatAgent.setpaySdkInfo(context, ver, SessionManager.channelId, SessionStore.getString(context, "channel", ""), key);
		}
	}
}
