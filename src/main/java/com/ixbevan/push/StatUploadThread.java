package com.ixbevan.push;

import android.content.Context;

import com.ixbevan.push.util.DeviceInfo;

/** The push stats upload StatReporter runs every two hours: the device's push state, to the report url. */
public class StatUploadThread extends Thread {
	private final Context context;

	public StatUploadThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Sends type "stat" with an empty value. The report itself adds the device's push state.
		DeviceInfo.report(context, "stat", "");
	}
}
