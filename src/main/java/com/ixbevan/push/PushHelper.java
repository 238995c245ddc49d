package com.ixbevan.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.ixbevan.push.util.PushLog;

import java.security.MessageDigest;

public class PushHelper {
	private static final String TAG = "PushHelper";

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			PushLog.logException(TAG, e);
			return "";
		}
	}

	/** The versionCode of an installed package, 0 when it is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			PushLog.logException(TAG, e);
			return false;
		}
	}

	/** Bytes free on the SD card, 0 when there is none. */
	public static long getSdCardAvailableSize() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
				return (long) fs.getAvailableBlocks() * fs.getBlockSize();
			}
		} catch (Exception e) {
			PushLog.logException(TAG, e);
		}
		return 0L;
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}
}
