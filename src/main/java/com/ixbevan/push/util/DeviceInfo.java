/*
 * Supplies device facts to the push code: a persistent random register id, an installed-package
 * check, a timestamp string and the download folder. The report methods gather the app id, stored
 * settings and RemoteSession's state into JSON and post it on a new thread to the report url
 * ServerConfig loads from the push settings.
 */
package com.ixbevan.push.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixbevan.pay.util.HttpUtils;
import com.ixbevan.push.PushUtils;
import com.ixbevan.push.remote.RemoteSession;
import com.ixbevan.push.remote.ServerConfig;
import com.ixbevan.stat.session.SessionStore;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class DeviceInfo {
	private static final String TAG = "DeviceInfo";

	/** The device's push id, made once and kept with the push settings. */
	public static synchronized String getRegisterId(Context context) {
		// synchronized so two first calls cannot each make and store a different id; the 32 hex
		// chars of a dashless UUID are stored once and returned by every later call.
		String id = SessionStore.getString(context, "registerId", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			SessionStore.saveString(context, "registerId", id);
		}
		return id;
	}

	public static void reportEvent(Context context, String event, String msgId) {
		reportEventWithInfo(context, event, msgId, null, null);
	}

	public static void report(Context context, String type, String value) {
		reportEventWithInfo(context, type, value, null, null);
	}

	/** Posts the report, with the device's push state, to the push server's report url. */
	public static void reportEventWithInfo(Context context, String type, String value, String info, String extra) {
		final Context app = context.getApplicationContext();
		final JSONObject jo = new JSONObject();
		try {
			String appId = PushUtils.loadAppId(app);
			// org.json removes a key put with a null value, so report and reportEvent send no info
			// or extra keys.
			jo.put("type", type).put("value", value).put("info", info).put("extra", extra);
			jo.put("appId", appId).put("registerId", getRegisterId(app)).put("pack", app.getPackageName());
			String[] keys = {"channel", "payChannel", "alias", "tags", "qid"};
			for (String key : keys) {
				jo.put(key, SessionStore.getString(app, key, ""));
			}
			jo.put("enabled", PushUtils.isEnabled(app)).put("connected", RemoteSession.isConnected()).put("registered", RemoteSession.isRegistered(appId));
		} catch (Exception e) {
			// After a failure the JSON built so far is still posted.
			PushLog.logException(TAG, e);
		}
		// Reloaded on every call so the post goes to the url currently in the push settings.
		ServerConfig.load(app);
		final String url = ServerConfig.getReportUrl();
		new Thread() {
			public void run() {
				// Runs off the caller's thread, and the post's result is not looked at.
				HttpUtils.post(app, url, jo.toString());
			}
		}.start();
	}

	public static String getDownloadDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// The returned path ends in "/" so a file name can be appended directly.
		return dir.getPath() + "/";
	}

	public static boolean isPackInstalled(Context context, String packageName) {
		try {
			// A missing package makes getPackageInfo throw, which the catch turns into false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
