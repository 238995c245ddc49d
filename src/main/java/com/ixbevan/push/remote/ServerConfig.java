package com.ixbevan.push.remote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the push server is: the push settings (SharedPreferences "ixbevan_push_settings") hold the
 * long connection's "host" and "port" and the server's "sendUrl" and "reportUrl". The SDK names no
 * address of its own: unset, they stay blank.
 */
public class ServerConfig {
	private static String host = "";
	private static int port = 0;
	private static String sendUrl = "";
	private static String reportUrl = "";

	/**
	 * Mode 0 is MODE_PRIVATE. Missing keys give "" and port 0. Values are read again on every
	 * call.
	 */
	public static void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ixbevan_push_settings", 0);
		host = sp.getString("host", "");
		port = sp.getInt("port", 0);
		sendUrl = sp.getString("sendUrl", "");
		reportUrl = sp.getString("reportUrl", "");
	}

	/** The host of the long connection. */
	public static String getUserKey() {
		return host;
	}

	/** The port of the long connection. */
	public static int getConnectState() {
		return port;
	}

	public static String getSendUrl() {
		return sendUrl;
	}

	public static String getReportUrl() {
		return reportUrl;
	}
}
