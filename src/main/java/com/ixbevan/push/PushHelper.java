/*
 * Small static queries for the push side: an installed package's versionCode, network state
 * through StatIo, free space on external storage, and the current time in milliseconds. A lookup
 * that throws gives 0 instead.
 */
package com.ixbevan.push;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.ixbevan.push.util.PushLog;
import com.ixbevan.stat.session.StatIo;

public class PushHelper {
	private static final String TAG = "PushHelper";

	/** The versionCode of an installed package, 0 when it is not installed. */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return StatIo.isNetworkAvailable(context);
	}

	/** Bytes free on the SD card, 0 when there is none. */
	public static long getSdCardAvailableSize() {
		try {
			// Returns 0 when external storage is not mounted.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// The count is cast to long before multiplying: 1,000,000 blocks of 4,096 bytes is
				// about 4.1 billion, above the int maximum.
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
