/*
 * Handles taps on this SDK's notifications by reading the launching intent's extras and running
 * only the first action that applies, in this order: open a URL, start an activity of this
 * package, start a service that resolves to the given package, launch an installed app, install a
 * downloaded file, or manage an app download. A "notify_click" event is reported afterwards unless
 * the "download" extra is set or a service request found no matching package. The activity
 * finishes itself at once except on the download path, where startDownload may show a dialog kept
 * in the dialog field. The listener classes receive that dialog's button clicks and finish the
 * activity, and onStop closes the dialog and finishes if the user leaves first.
 */
package com.ixbevan.push.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevan.channel.HashUtil;
import com.ixbevan.push.PushHelper;
import com.ixbevan.push.local.DownloadInfo;
import com.ixbevan.push.util.DeviceInfo;
import com.ixbevan.push.util.PushLog;

import java.io.File;
import java.util.List;

public class AStatActivity extends Activity {
	/**
	 * Stays null unless startDownload showed a dialog; onStop uses a non-null value to know that
	 * it must dismiss the dialog and finish.
	 */
	private AlertDialog dialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushLog.logDebug("AStatActivity", "onCreate");
        
		try {
			Bundle bundle = this.getIntent().getExtras();
			String downFile = "";
			String app = "";
			
			if (bundle != null) {
				String url = bundle.getString("url");
				String activity = bundle.getString("activity");
				String application = bundle.getString("application");
				downFile = bundle.getString("downFile");
				app = bundle.getString("app");
				String msgId = bundle.getString("msgId");
				String custom = bundle.getString("custom");
				int notifyId = bundle.getInt("notifyId");
				// -1 marks a missing "percent" extra, and startDownload treats any negative value
				// as "no download started yet".
				int percent = bundle.getInt("percent", -1);
				String download = bundle.getString("download");
				
				// -1977 is only the default for a missing extra; the launch branch compares
				// against it so that "startype" is forwarded only when the sender supplied one.
				int stype = bundle.getInt("startype", -1977);
				String service = bundle.getString("service");
				
				PushLog.logDebug("AStatActivity", "url: " + url);
				PushLog.logDebug("AStatActivity", "activity: " + activity);
				PushLog.logDebug("AStatActivity", "application: " + application);
				PushLog.logDebug("AStatActivity", "downFile: " + downFile);
				PushLog.logDebug("AStatActivity", "startype: " + stype);
				PushLog.logDebug("AStatActivity", "service: " + service);
				PushLog.logDebug("AStatActivity", "msgId: " + msgId);
				PushLog.logDebug("AStatActivity", "notifyId: " + notifyId);
				PushLog.logDebug("AStatActivity", "percent: " + percent);
				PushLog.logDebug("AStatActivity", "download: " + download);
				
				boolean isClickAction = true;
				
				// The branches form a priority chain in which the first non-empty extra wins, so a
				// bundle with both url and application only opens the URL.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent();
					// NEW_TASK lets the viewer, which may belong to another app, start in its own
					// task instead of inside this short-lived activity's task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					if (!TextUtils.isEmpty(custom)) {
						intent.putExtra("customArgs", custom);
					}
					this.startActivity(intent);
					
				} else if (!TextUtils.isEmpty(activity)) {
					Intent intent = new Intent();
					// The activity name is paired with this app's own package, so this branch can
					// only open components of this package.
					ComponentName cn = new ComponentName(this.getPackageName(), activity);
					intent.setComponent(cn);
					if (!TextUtils.isEmpty(custom)) {
						intent.putExtra("customArgs", custom);
					}
					this.startActivity(intent);
					
				} else if (!TextUtils.isEmpty(service)) {
					// only counted as a click once a matching service was started
					isClickAction = false;
					// The service string is used as an intent action; the resolved services are
					// filtered by package before any is started.
					Intent intent = new Intent(service);
					intent.putExtra("startype", stype);
					
					// 有效性检查
					List<ResolveInfo> serviceList = this.getPackageManager().queryIntentServices(
							intent, 0);
					if (serviceList != null && serviceList.size() > 0) {
						// startService runs once for every resolved entry whose package equals
						// application, so the click counts only when at least one matches; a null
						// application matches none.
						for (int i = 0; i < serviceList.size(); i++) {
							if (serviceList.get(i).serviceInfo != null) {
								PushLog.logDebug("AStatActivity",
										"Machted packName: "
										+ serviceList.get(i).serviceInfo.packageName);
								if (serviceList.get(i).serviceInfo.packageName.equals(application)) {
									PushLog.logDebug("AStatActivity", "Start service");
									this.startService(intent);
									isClickAction = true;
								}
							}
						}
					} else {
						PushLog.logDebug("AStatActivity", "There's no matched service!");
					}
					
				} else if (!TextUtils.isEmpty(application)) {
					// "self" stands for this app's own package.
					if ("self".equals(application)) {
						application = this.getPackageName();
					}
					
					Intent intent = this.getPackageManager().getLaunchIntentForPackage(application);
					if (intent != null) {
						if (!TextUtils.isEmpty(custom)) {
							intent.putExtra("customArgs", custom);
						}
						if (stype != -1977) {
							intent.putExtra("startype", stype);
						}
						// setFlags replaces whatever flags the launch intent already carried
						// instead of adding to them.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						this.startActivity(intent);
					} else {
						PushLog.logDebug("AStatActivity", application + " does not exist!");
					}
					
				} else if (!TextUtils.isEmpty(downFile)) {
					DownloadTask.installApk(this, downFile);
					
				} else if (!TextUtils.isEmpty(app)) {
					this.startDownload(this, app, notifyId, percent, msgId);
				}
				
				// A non-empty "download" extra suppresses the click report for every branch.
				if (TextUtils.isEmpty(download) && isClickAction) {
					DeviceInfo.reportEvent(this, "notify_click", msgId);
				}
			}
			
			// The activity stays open only when an app download is requested without a finished
			// file, because startDownload then either shows a dialog or finishes by itself.
			if (TextUtils.isEmpty(app) || !TextUtils.isEmpty(downFile)) {
				finish();
			}
		} catch (Exception e) {
			PushLog.logException("AStatActivity", e);
			
		} catch (Error e) {
			PushLog.logError("AStatActivity", e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushLog.logDebug("AStatActivity", "onDestroy");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushLog.logDebug("AStatActivity", "onNewIntent");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PushLog.logDebug("AStatActivity", "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PushLog.logDebug("AStatActivity", "onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PushLog.logDebug("AStatActivity", "onStop");
		
		try {
			// Leaving the screen while a download dialog is up dismisses it and ends the activity,
			// so the activity does not stay behind with no dialog.
			if (dialog != null) {
				dialog.dismiss();
				finish();
			}
		} catch (Exception e) {
			PushLog.logException("AStatActivity", e);
		} catch (Error e) {
			PushLog.logError("AStatActivity", e);
		}
	}
	
	private void startDownload(Context ctx, String info, int notifyId, int percent, String msgId) {
		DownloadInfo task = new DownloadInfo(info);
		task.parse();
		String filePath = DeviceInfo.getDownloadDir()
				+ (task.url.lastIndexOf("/") > 0
					? task.url.substring(task.url.lastIndexOf("/") + 1)
					: HashUtil.hash(task.url + task.versionCode + task.versionName) + ".apk");
		
		PushLog.logDebug("AStatActivity", "percent: " + percent);
		
		// No progress yet: when the file on disk already has the expected byte count it is
		// installed at once; File.length gives 0 for a missing file, so a missing file leads to
		// the dialog.
		if (percent < 0) {
			File file = new File(filePath);
			long fileSize = file.length();
			
			if (fileSize == task.fileSize) {
				new DownloadTask(ctx).installFile(filePath);
				finish();
			} else {
				DialogInterface.OnClickListener listener
						= new DownloadDialogListener(this, ctx, info,
								task, notifyId, filePath, msgId);
				String downloadText = "";
				// A positive installed version code for the package gives the update label,
				// otherwise the download label.
				if (PushHelper.getVersionCode(ctx,
						task.packageName) > 0) {
					downloadText = "更新";
				} else {
					downloadText = "下载";
				}
				// The negative button carries the action and the positive button carries cancel;
				// the listener branches on which button was pressed.
				dialog = new AlertDialog.Builder(this)
						.setMessage(task.description)
						.setNegativeButton(downloadText, listener)
						.setPositiveButton("取消", listener)
						.setCancelable(false).show();
			}
		} else if (percent < 100) {
			if (DownloadTask.findTask(notifyId)
					!= null) {
				DialogInterface.OnClickListener listener
						= new PauseDialogListener(this, notifyId, filePath);
				dialog = new AlertDialog.Builder(this)
						.setMessage(task.description)
						.setNegativeButton("继续", listener)
						.setPositiveButton("暂停", listener)
						.setCancelable(false).show();
			} else {
				DialogInterface.OnClickListener listener
						= new DownloadStartListener(this, ctx, info,
								task, notifyId, filePath, msgId);
				dialog = new AlertDialog.Builder(this)
						.setMessage(task.description)
						.setNegativeButton("继续", listener)
						.setPositiveButton("取消", listener)
						.setCancelable(false).show();
			}
		} else {// percent >= 100: 下载完成
			// Complete: the task is unregistered, then the file is installed when the installed
			// version is lower, e.g. installed 3 and task 5; an equal or higher version just
			// launches the app.
			DownloadTask.removeTask(notifyId);
			
			int pkgVersion = PushHelper.getVersionCode(ctx, task.packageName);
			if (pkgVersion < task.versionCode) {
				new DownloadTask(ctx).installFile(filePath);
			} else {
				Intent intent
						= getPackageManager().getLaunchIntentForPackage(task.packageName);
				if (intent != null) {
					startActivity(intent);
				}
			}
			
			finish();
		}
	}
	
}
