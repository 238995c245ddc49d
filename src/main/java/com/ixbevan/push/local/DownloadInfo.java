/*
 * Holds the JSON text of a push message's "app" entry and, once parse has run, its fields; before
 * that every field keeps its blank or zero default.
 */
package com.ixbevan.push.local;

import com.ixbevan.push.util.PushLog;

import org.json.JSONObject;

/** The "app" of a push message: the APK to download, as JSON. */
public class DownloadInfo {
	private final String info;
	public String url = "";
	public String title = "";
	public String description = "";
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	public int fileSize = 0;
	public String statInfo = "";
	public String statExtra = "";

	public DownloadInfo(String info) {
		this.info = info;
	}

	/**
	 * A malformed text fails in the JSONObject constructor, so the exception is logged and every
	 * field keeps its default; absent keys become "" or 0 through optString and optInt.
	 */
	public void parse() {
		try {
			JSONObject jo = new JSONObject(info);
			url = jo.optString("url");
			title = jo.optString("title");
			description = jo.optString("description");
			packageName = jo.optString("packageName");
			versionName = jo.optString("versionName");
			versionCode = jo.optInt("versionCode");
			fileSize = jo.optInt("fileSize");
			statInfo = jo.optString("statInfo");
			statExtra = jo.optString("statExtra");
		} catch (Exception e) {
			PushLog.logException("DownloadInfo", e);
		}
	}
}
