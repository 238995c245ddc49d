package com.ixbevan.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixbevan.push.local.ALocalService;
import com.ixbevan.push.remote.ServerConfig;
import com.ixbevan.push.util.PushLog;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.SessionStore;

public class PushUtils {
	private static final String TAG = "PushUtils";

	/** The app's push appId: the manifest meta-data "ixbevan_push_appid", "" when absent. */
	public static String loadAppId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Numeric meta-data comes back as a number, so toString turns 123 into "123".
			Object appId = ai.metaData == null ? null : ai.metaData.get("ixbevan_push_appid");
			return appId == null ? "" : appId.toString();
		} catch (Exception e) {
			PushLog.logException(TAG, e);
			return "";
		}
	}

	/** The long connection carries the appId as a 4-byte number, so a valid one is a positive int. */
	public static boolean isValidAppId(String appId) {
		try {
			// Zero, negatives, "" and values past Integer.MAX_VALUE are all invalid.
			return Integer.parseInt(appId) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Reads the push settings and lists this package under its appId for the long connection. */
	public static void prepare(Context context) {
		ServerConfig.load(context);
		// With no appId the key is just "pack_".
		SessionStore.saveString(context, "pack_" + loadAppId(context), context.getPackageName());
	}

	/** Stores the switch and has the local service register or unregister accordingly. */
	public static void setEnabled(Context context, boolean enabled) {
		// Stored as the text "true" or "false", which isEnabled reads back.
		SessionStore.saveString(context, "pushEnabled", String.valueOf(enabled));
		ALocalService.b(context, false);
	}

	public static boolean isEnabled(Context context) {
		// Anything but "false" counts as on, so a missing value means enabled.
		return !"false".equals(SessionStore.getString(context, "pushEnabled", "true"));
	}

	public static String getAppKey() {
		return SessionManager.appKey;
	}
}
