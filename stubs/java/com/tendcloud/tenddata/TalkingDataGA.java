package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TalkingData Game Analytics (a vendor SDK with its own servers): keeps what it is
 * given, sends nothing.
 */
public class TalkingDataGA {
	public static String appId, channel;
	public static final List<String> events = new ArrayList<String>();
	public static Activity resumed;

	public static void init(Context context, String appId, String channel) {
		TalkingDataGA.appId = appId;
		TalkingDataGA.channel = channel;
	}

	public static void onEvent(String name, Map<String, Object> values) {
		events.add(name + values);
	}

	public static void onResume(Activity activity) {
		resumed = activity;
	}

	public static void onPause(Activity activity) {
		resumed = null;
	}
}
