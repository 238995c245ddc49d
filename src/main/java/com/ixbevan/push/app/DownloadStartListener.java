/*
 * Handles the continue/cancel dialog for a partly downloaded file that has no registered task.
 * Unlike DownloadDialogListener it runs no network or storage checks: negative builds a fresh
 * DownloadTask from the stored arguments and starts it, positive only closes. Both buttons dismiss
 * the dialog and finish the activity unless an exception is thrown.
 */
package com.ixbevan.push.app;

import android.content.Context;
import android.content.DialogInterface;

import com.ixbevan.push.local.DownloadInfo;
import com.ixbevan.push.util.PushLog;

class DownloadStartListener implements DialogInterface.OnClickListener {
	final AStatActivity activity;
	private final Context context;
	private final String info;
	private final DownloadInfo task;
	private final int taskId;
	private final String filePath;
	private final String msgId;

	DownloadStartListener(AStatActivity activity,
			Context context, String info,
			DownloadInfo task, int taskId,
			String filePath, String msgId) {
		this.activity= activity;
		this.context = context;
		this.info = info;
		this.task = task;
		this.taskId = taskId;
		this.filePath= filePath;
		this.msgId = msgId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			PushLog.logDebug("AStatActivity", "Cancel...");
			try {
				dialog.dismiss();
				activity.finish();
			} catch (Exception e) {
				PushLog.logException("AStatActivity", e);
			} catch (Error e) {
				PushLog.logError("AStatActivity", e);
			}
			
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			PushLog.logDebug("AStatActivity", "Going...");
			try {
				new DownloadTask(context, info, task,
						taskId, filePath, msgId).startDownload();
				dialog.dismiss();
				activity.finish();
			} catch (Exception e) {
				PushLog.logException("AStatActivity", e);
			} catch (Error e) {
				PushLog.logError("AStatActivity", e);
			}
		}
	}
	
}
