package com.ixbevan.push.util;

import android.content.Context;

import com.ixbevan.stat.session.SessionStore;

/** The packages of the apps known on this device by push appId ("pack_" + appId, kept by PushUtils.prepare). */
public class PackListUtil {
	public static String queryPacks(Context context, String appId, boolean refresh) {
		// Gives "" when no packages are stored for this appId.
		return SessionStore.getString(context, "pack_" + appId, "");
	}
}
