/*
 * Finds a writable storage root and creates a directory chain under it. getRealDirPath splits a
 * slash path and first tries the inner-first root. If the path's first segment is missing there,
 * it takes the outer-first root, then creates each segment with mkdir. The inner root comes from
 * Environment or a scan of /proc/mounts, and the outer root from the same mount list. Each root is
 * cached in a static field once found.
 */
package com.privetix.protocols.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class SDCardHelper {

	private static final String TAG = SDCardHelper.class.getSimpleName();
	
	/*
	 * 获取目录的真实路径
	 */
	public static String getRealDirPath(Context appContext, String dir) {
		String realDirPaht = null;
		if (dir == null || dir.trim().isEmpty()) {
			Log.e("getRealDirPath-error", "dir string is null");
		} else {
			// Leading slashes are stripped so names[0] is the root name; for example '//a/b' gives
			// names a and b and ROOT_NAME '/a'.
			String[] names = dir.replaceFirst("^/+", "").split("/");
			String ROOT_NAME = "/" + names[0];

			String sdc = getSDCardPathInOut();

			if (sdc == null) {
				Log.e("getRealDirPath-error", "no sdcard");
			} else {
				// After the switch to the outer-first root, that root is kept even when the first
				// segment is missing there too; the loop then creates it.
				File file=new File(sdc + ROOT_NAME);
				//如果根目录在内置优先的路径下不存在，则改用外置优先的路径
				if (!file.exists()) {
					sdc = getSDCardPathOutIn();
					if (sdc == null) {
						Log.e("getRealDirPath-error", "no sdcard");
						return null;
					}
				}

				realDirPaht = sdc;
				// 创建分支目录
				for (int i = 0; i < names.length; i++) {
					if (names[i].trim().isEmpty())
						continue;

					realDirPaht += ("/" + names[i]);
					File subDir = new File(realDirPaht);
					if (!subDir.exists()) {
						if (!subDir.mkdir()) {
							Log.e("getRealDirPath-error", "mkdir() faile:"
									+ realDirPaht);
							return null;
						}
					} else {
						if (!subDir.isDirectory()) {
							Log.e("getRealDirPath-error", "not a dir:"
									+ realDirPaht);
							return null;
						}
					}
				}
				Log.i("getRealDirPath", realDirPaht);
			}
		}

		return realDirPaht;

	}
	
	/**
	 * 从getInnerSdcard getOuterSdcard获取外置内置路径都找,
	 * 并以getSDCardPathInOut内置优先  getSDCardPathOutIn外置优先
	 * @return
	 */
	
	public static String getSDCardPathInOut() {
		String innerSdDir=getInnerSdcard();
		if (innerSdDir==null) {
			innerSdDir=getOuterSdcard();
		}
		return innerSdDir;
	}
	
	public static String getSDCardPathOutIn() {
		String outSdDir=getOuterSdcard();
		if (outSdDir==null) {
			outSdDir=getInnerSdcard();
		}
		return outSdDir;
	}

	
	
	/**
	 * 优先用系统方法获取内置存储
	 * 
	 * @return the String of sdcard directory
	 */
	private static String in=null;
	/**
	 * The cache is used only once non-null, so a null result is computed again on the next call.
	 */
	private static String getInnerSdcard() {
		if (in!=null) {
			return in;
		}
		
		File file = Environment.getExternalStorageDirectory();
		if (file != null && file.isDirectory() && file.canWrite()) {
			in= file.getPath();
		} else {
			in= getInnerSdcardCmd();
		}
		return in;
	}

	/**
	 * Takes the mount point, the second space-separated field, from the first /proc/mounts line
	 * that names sdcard but not .android_secure, has at least five fields and is a writable
	 * directory.
	 */
	private static String getInnerSdcardCmd() {

		final String cmd = "cat /proc/mounts";
		Runtime run = Runtime.getRuntime();
		BufferedInputStream in = null;
		BufferedReader inBr = null;
		String resul = null;
		try {
			Process p = run.exec(cmd);
			in = new BufferedInputStream(p.getInputStream());
			inBr = new BufferedReader(new InputStreamReader(in));
			String lineStr;
			while ((lineStr = inBr.readLine()) != null) {
				Log.i(TAG, lineStr);

				// 获取 sdcard的匹配行
				if (lineStr.contains("sdcard")
						&& !lineStr.contains(".android_secure")) {
					String[] strArray = lineStr.split(" ");
					if (strArray != null && strArray.length >= 5) {
						resul = strArray[1];
						File file = new File(resul);
						if (file != null && file.isDirectory()
								&& file.canWrite()) {
							break;
						} else {
							resul = null;
						}
					}
				}
				// 检查命令是否执行失败。
				if (p.waitFor() != 0 && p.exitValue() == 1) {
					Log.e(TAG, "getSDCardPath 命令执行失败!");
				}
			}
			inBr.close();
			in.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return resul;
		}
		return resul;
	}

	/**
	 * 获取外置存储
	 */
	private static String out;
	/**
	 * Takes the first /proc/mounts line naming both sdcard and .android_secure with at least five
	 * fields, and strips '/.android_secure' from its mount point; for example
	 * '/mnt/sdcard/.android_secure' gives '/mnt/sdcard'. The loop stops at that line either way,
	 * but out is set only if the root is writable.
	 */
	private static String getOuterSdcard(){
		if (out!=null) {
			return out;
		}
		
		final String cmd = "cat /proc/mounts";
		Runtime run = Runtime.getRuntime();
		BufferedInputStream in = null;
		BufferedReader inBr = null;
		try {
			Process p = run.exec(cmd);
			in = new BufferedInputStream(p.getInputStream());
			inBr = new BufferedReader(new InputStreamReader(in));
			String lineStr;
			while ((lineStr = inBr.readLine()) != null) {
				Log.i(TAG, lineStr);

				// 获取 sdcard的匹配行
				if (lineStr.contains("sdcard")&&lineStr.contains(".android_secure")) {
					String[] strArray = lineStr.split(" ");
					if (strArray != null && strArray.length >= 5) {
						String result = strArray[1].replace("/.android_secure", "");
						File file = new File(result);
						if (file != null && file.isDirectory()
								&& file.canWrite()) {
							out=result;
						} 
						break;
					}
				}
				// 检查命令是否执行失败。
				if (p.waitFor() != 0 && p.exitValue() == 1) {
					Log.e(TAG, "getSDCardPath 命令执行失败!");
				}
			}
			inBr.close();
			in.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return out;
	}
	
}
