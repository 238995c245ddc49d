/*
 * Downloads files over HTTP into local paths, resuming partial files with a Range header, and
 * shows progress in the status bar. A task is registered in the static tasks list by
 * DownloadThread. runDownload then streams bytes on that worker thread and posts percent messages
 * to ProgressHandler, which calls updateNotification on the Looper thread that built the task. A
 * complete file is handed to the package installer. downloadFile is a separate silent download
 * that returns the saved path or an empty string.
 */
package com.ixbevan.push.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixbevan.push.local.DownloadInfo;
import com.ixbevan.push.util.DeviceInfo;
import com.ixbevan.push.util.PushLog;
import com.ixbevan.stat.session.SessionManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DownloadTask {
	/**
	 * Maps a local path to an Integer notification id. updateNotification cancels the stored
	 * notification when it differs from the current id, then drops the entry.
	 */
	public static Map notifyIdMap = new HashMap();
	/**
	 * Created in a field initializer, so the handler binds to the Looper of the constructing
	 * thread, and notification updates run there rather than on the download thread.
	 */
	private Handler progressHandler = new ProgressHandler(this);
	
	private String appName = "";
	private DownloadInfo info = null;
	private int notifyId = 0;
	/**
	 * Shared by all tasks and threads. addTask matches entries on localPath, while findTask and
	 * removeTask match on notifyId.
	 */
	public static List tasks = new Vector();
	Context context = null;
	NotificationManager notificationManager = null;
	String localPath = "";
	DownloadTask self = null;
	private String statKey = "";
	
	/**
	 * Checked by the download loop before each 10 KB read; setting it stops the loop and keeps the
	 * partial file for resuming.
	 */
	public boolean paused = false;
	
	public DownloadTask(Context context) {
		this.context = context;
	}
	
	public DownloadTask(Context context, String appName, DownloadInfo info, int notifyId, String localPath, String key) {
		this.context = context;
		this.appName = appName;
		this.info = info;
		this.notifyId = notifyId;
		this.localPath = localPath;
		this.statKey = key;
		this.self = this;
	}
	
	/**
	 * Linear scan that returns the first task with this notification id, or null.
	 */
	public static DownloadTask findTask(int id) {
		for (int i = 0; i < tasks.size(); i ++) {
			if (((DownloadTask) tasks.get(i)).notifyId == id) {
				return (DownloadTask) tasks.get(i);
			}
		}
		
		return null;
	}
	
	void updateNotification(int percent, int flag) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Intent intent = new Intent(context, AStatActivity.class);
		intent.putExtra("app", appName);
		intent.putExtra("notifyId", notifyId);
		intent.putExtra("percent", percent);
		intent.putExtra("download", "download");
		intent.putExtra("msgId", statKey);
		// Using notifyId as the request code keeps one PendingIntent per task, and
		// FLAG_UPDATE_CURRENT refreshes extras such as percent on every update.
		PendingIntent pi = PendingIntent.getActivity(context, this.notifyId ,intent, 
			PendingIntent.FLAG_UPDATE_CURRENT);
		
		String txt = "";
		if (this.paused) {
			txt = " 已暂停,请点击继续";
		}

		Notification notfication = null;
		
		// 如果相同的文件下载生成了两次notifyId, 去掉之前的
		Integer pauseNotifyId = (Integer)notifyIdMap.get(this.localPath);
		// For example, with stored id 7 and current id 9, notification 7 is cancelled and the
		// entry removed, so only 9 remains for this path.
		if (pauseNotifyId != null && this.notifyId != pauseNotifyId.intValue()) {
			PushLog.logDebug("QDownload", "pauseNotifyId: " + pauseNotifyId 
					+ ", currentNotifyId: " + this.notifyId);
			notificationManager.cancel(pauseNotifyId.intValue());
			notifyIdMap.remove(this.localPath);
		}
		
		// A negative flag also drops the task from the shared list so the path can be added again.
		// Failure and completion notifications auto-cancel when tapped; the progress one does not.
		if (flag < 0) {
			PushLog.logWarning("QDownload", "The task failed");
			DownloadTask.removeTask(this.notifyId);
			notfication = new Notification(android.R.drawable.stat_notify_error, 
					info.title + "...", System.currentTimeMillis());
			notfication.flags |= Notification.FLAG_AUTO_CANCEL;
			notfication.setLatestEventInfo(context, info.title, percent + "% 下载失败,请点击继续" + txt, pi);
		}
		else if (100 != percent) {
			notfication = new Notification(android.R.drawable.stat_sys_download, 
					info.title + "...", System.currentTimeMillis());
			notfication.setLatestEventInfo(context, info.title, "下载进度: " + percent + "%" + txt, pi);
		}
		else {
			notfication = new Notification(android.R.drawable.stat_sys_download_done, 
					info.title + "...", System.currentTimeMillis());
			notfication.flags |= Notification.FLAG_AUTO_CANCEL;
			notfication.setLatestEventInfo(context, info.title, "下载完成", pi);
		}

		notificationManager.notify(this.notifyId, notfication);
	}
	
	/**
	 * Runs synchronously with no notifications. It returns the local path only when the file ends
	 * at exactly the server's Content-Length, otherwise an empty string, and it logs every
	 * exception or error instead of throwing.
	 */
	public static String downloadFile(String fileUrl) {
		String str = "";
		try {
			// Gives up when there is no slash or only one at index 0; a URL ending in
			// /files/app.apk saves as app.apk in the download directory.
			if (fileUrl.lastIndexOf("/") <= 0) {
				return str;
			}
			String filePath = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

			// 防止下载的文件没有后缀名
			if(!filePath.contains(".")){
				return str;
			}
			
			filePath = DeviceInfo.getDownloadDir() + filePath;

			URL tempUrl = new URL(fileUrl);

			HttpURLConnection conn = (HttpURLConnection) tempUrl.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			int fileTotalSize = conn.getContentLength();
			// A Content-Length of -1 or 0 gives up, since completion is judged against this size.
			if (fileTotalSize <= 0) {
				return str;
			}

			File file = new File(filePath);
			int downloadedSize = (int) file.length();

			// 检查本地文件
			if (downloadedSize == fileTotalSize) {
				str = filePath;
				return str;
			}

			byte[] buffer = new byte[10 * 1024];

			boolean append = false;
			
			DataInputStream dis = null;
			FileOutputStream fos = null;
			// 断点续传: the size check above already connected, so the range goes on a new request
			if (downloadedSize > 0) {
				conn.disconnect();
				conn = (HttpURLConnection) tempUrl.openConnection();
				conn.setConnectTimeout(15 * 1000);
				// Only the bytes after the existing length are requested, and they are appended.
				// downloadedSize already counts the old bytes, so 4,000 on disk plus 6,000
				// received matches a total of 10,000.
				conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
				append = true;
			}
			
			try {
				dis = new DataInputStream(conn.getInputStream());
				fos = new FileOutputStream(file, append);

				int length = 10 * 1024;
				while (true) {
					int ret = dis.read(buffer, 0, length);
					if (ret == -1) {
						// A short stream leaves the result empty but keeps the partial file for a
						// later resume.
						if (downloadedSize == fileTotalSize) {
							str = filePath;
						}

						dis.close();
						dis = null;

						fos.close();
						break;
					}

					fos.write(buffer, 0, ret);
					downloadedSize += ret;
				}
				
				System.gc();
			} catch (Exception e) {
				PushLog.logException("QDownload", e);
			} catch (Error e) {
				PushLog.logError("QDownload", e);
			}
			finally {
				try {
					if (dis != null) {
						dis.close();
					}
					
					if (fos != null) {
						fos.close();
					}
				}
				catch (Exception e) {
					PushLog.logException("QDownload", e);
				}
			}

		}
		catch (Exception e) {
			PushLog.logException("QDownload", e);
		} catch (Error e) {
			PushLog.logError("QDownload", e);
		}
		finally {
			try {
				PushLog.logDebug("QDownload", "url: " + fileUrl + ", res: " + str);
			}
			catch (Exception e) {
				PushLog.logException("QDownload", e);
			}
		}
		
		return str;
	}
	
	/**
	 * Opens the installer activity directly with the APK's file URI; FLAG_ACTIVITY_NEW_TASK is
	 * required when the context is not an Activity.
	 */
	public static void installApk(Context context, String filePath) {
		Intent installIntent = new Intent();
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// 直接安装
		installIntent.setComponent(new ComponentName("com.android.packageinstaller", 
				"com.android.packageinstaller.PackageInstallerActivity"));
		
		installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive"); 
		context.startActivity(installIntent);
	}
	
	public static void removeTask(int id) {
		for (int i = 0; i < tasks.size(); i++) {
			if (((DownloadTask) tasks.get(i)).notifyId == id) {
				tasks.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns true when the file reaches info.fileSize, including when it already had that size,
	 * in which case no message is sent. It returns false after a pause, a short stream, an
	 * oversized file or any exception.
	 */
	final boolean runDownload() {
		boolean bRet = false;
		
		DataInputStream dis = null;
		FileOutputStream fos = null;
		int percent = 0;
		try {
			File file = new File(localPath);
			int downloadedSize = (int) file.length();

			if (downloadedSize == info.fileSize) {
				return true;
			}

			int length = 10 * 1024;
			byte[] buffer = new byte[length];

			boolean append = false;
			
			// 断点续传
			if (downloadedSize > 0) {
				// The 100L forces long arithmetic, because 30,000,000 bytes times 100 overflows
				// int. Every branch sets append, so any non-empty file resumes, and only the
				// percent is clamped to 0..100.
				percent = (int) (downloadedSize * 100L / info.fileSize);
				if (percent < 0) {
					percent = 0;
					append = true;
				}
				else if (percent > 100){
					percent = 100;
					append = true;
				}
				else {
					append = true;
				}
			}
			
			// Fires for a new file and also for a partial file below 1%; for example, 50,000 of
			// 10,000,000 bytes gives 0.
			if(percent == 0){
				// 统计下载开始
				DeviceInfo.reportEvent(context, "down_start", this.statKey);
			}
			
			Message message = progressHandler.obtainMessage();  
			message.what = 1;
			message.arg1 = percent;
			progressHandler.sendMessage(message);

			URL tempUrl = new URL(info.url);

			HttpURLConnection conn = (HttpURLConnection) tempUrl.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			if (append) {
				conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
			}
			
			dis = new DataInputStream(conn.getInputStream());
			fos = new FileOutputStream(file, append);

			int lastPercent = percent;
			while (!paused) {
				int ret = dis.read(buffer, 0, length);
				if (ret == -1) {
					break;
				}

				fos.write(buffer, 0, ret);
				downloadedSize += ret;

				percent = (int) (downloadedSize * 100L / info.fileSize);
				// 会话开始后减慢下载速度
				if (SessionManager.isInitialized()) {
					Thread.sleep(200);
				}
				
				// A message is posted only when the integer percent rises, so there are at most
				// about 101 updates however many chunks are read.
				if (percent > lastPercent) {
					lastPercent = percent;
					message = progressHandler.obtainMessage();
					message.what = 1;
					message.arg1 = percent;
					progressHandler.sendMessage(message);
				}
			}

			if(paused){
				PushLog.logDebug("QDownload", "The task is paused");
				message = progressHandler.obtainMessage();
				message.what = 1;
				message.arg1 = percent;
				progressHandler.sendMessage(message);
			}

			dis.close();
			dis = null;
			fos.close();
			fos = null;

			if (downloadedSize == info.fileSize) {
				bRet = true;
				DeviceInfo.reportEventWithInfo(context, "down_finish", this.statKey, info.statInfo, info.statExtra);	
			}
			else {
				// An oversized file is deleted so the next attempt starts over; a shorter one is
				// kept for resuming.
				if (downloadedSize > info.fileSize) {
					PushLog.logWarning("QDownload", "The download size is more than actual size");
					file.delete();
				}
			}
			
			System.gc();
		} catch (Exception e) {
			// An arg2 of -1 selects the failure notification and removes the task; other messages
			// leave arg2 at 0.
			Message message = progressHandler.obtainMessage();
			message.what = 1;
			message.arg1 = percent;
			message.arg2 = -1;
			progressHandler.sendMessage(message);
			PushLog.logException("QDownload", e);
		} catch (Error e) {
			Message message = progressHandler.obtainMessage();
			message.what = 1;
			message.arg1 = percent;
			message.arg2 = -1;
			progressHandler.sendMessage(message);
			PushLog.logError("QDownload", e);
		}
		finally {
			try {
				if (dis != null) {
					dis.close();
				}
				
				if (fos != null) {
					fos.close();
				}
			}
			catch (Exception e) {
				PushLog.logException("QDownload", e);
			}
		}
		
		return bRet;
	}
	
	/**
	 * Deduplicates by localPath. A duplicate has its own notification cancelled, is not listed,
	 * and gets false back.
	 */
	static boolean addTask(DownloadTask task, Context context) {
		boolean bRet = true;
		
		for (int i = 0; i < tasks.size(); i++) {
			if (task.localPath.equals(((DownloadTask) tasks.get(i)).localPath)) {
				PushLog.logWarning("QDownload", "The task already exists when adding");
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(task.notifyId);
				
				bRet = false;
				break;
			}
		}
		
		if (bRet) {
			// 去重复处理
			tasks.add(task);
		}
		
		return bRet;
	}
	
	public void startDownload(){
		DownloadThread t = new DownloadThread(this);
		t.start();
	}
	
	/**
	 * Builds the same installer intent as installApk, using this task's context.
	 */
	public void installFile(String path){
		Intent installIntent = new Intent();
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// 直接安装
		installIntent.setComponent(new ComponentName("com.android.packageinstaller", 
				"com.android.packageinstaller.PackageInstallerActivity"));
		
		installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive"); 
		this.context.startActivity(installIntent);
	}
}
