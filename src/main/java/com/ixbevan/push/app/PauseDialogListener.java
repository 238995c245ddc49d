/*
 * Handles the dialog shown while a download task is still registered under the notification id.
 * Positive pauses: it flags the running task, unregisters it and records the file path to id
 * mapping in DownloadTask.notifyIdMap. Negative only closes the dialog, so the download keeps
 * running. Each branch finishes the activity.
 */
package com.ixbevan.push.app;

import android.content.DialogInterface;

import com.ixbevan.push.util.PushLog;

class PauseDialogListener implements DialogInterface.OnClickListener {
	final AStatActivity activity;
	private final int taskId;
	private final String filePath;
	
	PauseDialogListener(AStatActivity activity,
			int taskId, String filePath) {
		this.activity = activity;
		this.taskId = taskId;
		this.filePath = filePath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			PushLog.logDebug("AStatActivity", "Pause...");
			try {
				// The paused flag is set on the task object itself before the task is removed from
				// the lookup by id.
				DownloadTask.findTask(taskId).paused = true;
				DownloadTask.removeTask(taskId);
				
				// Keeps the file path linked to this notification id after the task itself has
				// been removed.
				DownloadTask.notifyIdMap.put(filePath, taskId);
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
