package com.ixbevan.push.remote;

import android.content.Context;

/** Runs the long connection (RemoteSession2's read loop) on its own thread, one at a time. */
public class RemoteSession {
	private static Thread thread = null;

	public static synchronized void initSession(final Context ctx) {
		if (thread != null && thread.isAlive()) {
			return;
		}
		ServerConfig.load(ctx);
		thread = new Thread() {
			public void run() {
				RemoteSession2.initLongConnect(ctx.getApplicationContext());
			}
		};
		thread.start();
	}

	public static boolean isRegistered(String appId) {
		ConnectionInfo info = (ConnectionInfo) RemoteSession2.registrations.get(appId);
		return info != null && info.registered;
	}
}
