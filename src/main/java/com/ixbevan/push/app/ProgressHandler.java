/*
 * Relays message type 1 to the owning task's notification, with percent in arg1 and the failure
 * flag in arg2.
 */
package com.ixbevan.push.app;

import android.os.Handler;
import android.os.Message;

import com.ixbevan.push.util.PushLog;

class ProgressHandler extends Handler {
	final DownloadTask owner;

	ProgressHandler(DownloadTask task) {
		this.owner = task;
	}

	@Override  
	public void handleMessage(Message msg) {   
		PushLog.logDebug("QDownload", "percent: " + msg.arg1);
		
		switch (msg.what) {  
		case 1:
			this.owner.updateNotification(msg.arg1, msg.arg2);
			break;
		default:
			break;
		}   
	}

}
