/*
 * One registration RemoteSession keeps per app id: registered turns true on a successful register
 * answer, and registerTime then holds its formatted time.
 */
package com.ixbevan.push.remote;

/** One app registered on the long connection. */
public class ConnectionInfo {
	public String packName;
	public long lastActiveTime;
	public String userKey;
	public boolean registered = false;
	public String registerTime = "";

	public ConnectionInfo(String packName, long lastActiveTime, String userKey) {
		this.packName = packName;
		this.lastActiveTime = lastActiveTime;
		this.userKey = userKey;
	}
}
