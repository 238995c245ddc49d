/*
 * Asks a configured server whether a newer add-on APK exists and downloads it. checkUpdate and
 * dowaload each run on a new thread and call their listener from that thread. checkUpdate leaves
 * the APK address in mApkUrl for dowaload to read, so a download needs a check that returned 0.
 * Without one the URL is null, and the download reports -1.
 */
package com.privetix.protocols.updater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.privetix.protocols.common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Add-on updater. The update address is read from the settings (SharedPreferences PREFS_NAME, key
 * KEY_UPDATE_URL); it answers {"versionCode":N,"url":"<apk>"} for the client id. A newer APK than
 * the installed one is downloaded to the cache path, where AddonManager takes it at the next start.
 */
public class Updater {
	private static final String TAG = "Updater";
	public static final String PREFS_NAME = "privetix_updater";
	public static final String KEY_UPDATE_URL = "update_url";

	public interface IOnCheckUpdateResultListener {
		/**
		 * @param code 0 有新版本，1 没有新版本，-1 检查失败
		 */
		void onCheckUpdateResult(int code, String apkurl);
	}

	public interface IOnDownloadResultListener {
		/**
		 * @param code 0 下载完成，-1 失败
		 */
		void onDownloadResult(int code);
	}

	private Context mContext;
	private String mClientId;
	/**
	 * One relative path, used in two places: under the cache dir for the downloaded file, and
	 * through getAbsolutePathInDir for the installed one, where its first segment names the getDir
	 * directory.
	 */
	private String mCachePath;
	private String mApkUrl;

	public Updater(Context context, String clientId, String cachePath) {
		mContext = context;
		mClientId = clientId;
		mCachePath = cachePath;
	}

	public void checkUpdate(final IOnCheckUpdateResultListener listener) {
		new Thread() {
			public void run() {
				// Stays -1 when the request or the JSON parsing throws. An absent or empty address
				// counts as no update (1).
				int code = -1;
				String address = mContext.getSharedPreferences(PREFS_NAME, 0).getString(KEY_UPDATE_URL, null);
				if (TextUtils.isEmpty(address)) {
					code = 1;
				} else {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(address + "?client_id=" + mClientId).openConnection();
						JSONObject jo = Utils.loadJSONObjetFromStream(conn.getInputStream());
						code = 1;
						// For example, server 7 against installed 6 gives 0 and stores the url,
						// while a server value of 6 or lower gives 1.
						if (jo.getInt("versionCode") > installedVersionCode()) {
							mApkUrl = jo.getString("url");
							code = 0;
						}
					} catch (Exception e) {
						Log.d(TAG, "check failed: " + e);
					}
				}
				if (listener != null) {
					listener.onCheckUpdateResult(code, mApkUrl);
				}
			}
		}.start();
	}

	/**
	 * 先写入临时文件，完整下载后才改名为缓存路径
	 */
	public void dowaload(final IOnDownloadResultListener listener) {
		new Thread() {
			public void run() {
				int code = -1;
				File target = new File(Utils.getAbsolutePathInCache(mContext, mCachePath));
				File tmp = new File(target.getPath() + ".tmp");
				target.getParentFile().mkdirs();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Utils.copyStream(conn.getInputStream(), new FileOutputStream(tmp));
						int length = conn.getContentLength();
						// A length of -1 means the server sent none, so any size is accepted.
						// Otherwise a short file is not renamed, e.g. 900 of 1000 bytes left by a
						// copy error that copyStream swallowed.
						if ((length < 0 || tmp.length() == length) && tmp.renameTo(target)) {
							code = 0;
						}
					}
				} catch (Exception e) {
					Log.d(TAG, "download failed: " + e);
				}
				// After a successful rename the temp file is gone, so this only removes what a
				// failed download left behind.
				tmp.delete();
				if (listener != null) {
					listener.onDownloadResult(code);
				}
			}
		}.start();
	}

	/**
	 * 已安装的版本，缓存中等待安装的更新也算在内
	 */
	private int installedVersionCode() {
		int version = 0;
		// 先看缓存：AddonManager 先拷贝到目录再删除缓存，这个顺序下不会两边都错过
		for (String path : new String[] { Utils.getAbsolutePathInCache(mContext, mCachePath),
				Utils.getAbsolutePathInDir(mContext, mCachePath, 0) }) {
			// A missing file, or one the package manager can't parse, counts as version 0. So with
			// nothing installed, any positive versionCode is newer.
			PackageInfo info = new File(path).exists() ? mContext.getPackageManager().getPackageArchiveInfo(path, 0) : null;
			if (info != null && info.versionCode > version) {
				version = info.versionCode;
			}
		}
		return version;
	}
}
