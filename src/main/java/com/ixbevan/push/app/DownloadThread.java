/*
 * Runs one task off the caller's thread: it registers the task, downloads it and opens the
 * installer on completion, logging rather than rethrowing exceptions and errors.
 */
package com.ixbevan.push.app;

import com.ixbevan.push.util.PushLog;

class DownloadThread extends Thread {
	final DownloadTask owner;

	DownloadThread(DownloadTask task) {
		this.owner = task;
	}

	@Override
	public void run() {
		try {
			PushLog.logDebug("QDownload", "localFile: " + this.owner.localPath);
			// A false result means another task already holds this path.
			if (DownloadTask.addTask(this.owner.self, this.owner.context)) {
				boolean bFinish = this.owner.runDownload();
				PushLog.logDebug("QDownload", "bFinish: " + bFinish);
				if (bFinish) {
					this.owner.installFile(this.owner.localPath);
				}
			}
		}
		catch(Exception e){
			PushLog.logException("QDownload", e);
		} catch (Error e) {
			PushLog.logError("QDownload", e);
		}
	}
}
