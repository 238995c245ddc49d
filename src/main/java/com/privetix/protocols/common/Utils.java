/*
 * Resolves app-private file paths and moves bytes between streams, files and JSON. The JSON,
 * file-write and file-read helpers all go through copyStream, so each closes the streams it is
 * given, and none sees a read or write error, which copyStream only prints.
 */
package com.privetix.protocols.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File helpers of the add-on host: app-private paths, stream copies and small file reads.
 */
public class Utils {

	/**
	 * 应用私有目录下的路径：第一段是 getDir 的目录名，例如 "aipaipay/zhwaddon.apk" 得到 app_aipaipay/zhwaddon.apk
	 */
	public static String getAbsolutePathInDir(Context context, String relativePath, int mode) {
		// Without a '/', the whole string names the getDir directory, and that directory itself is
		// returned. With one, the rest is a path inside that directory.
		int i = relativePath.indexOf('/');
		File dir = context.getDir(i < 0 ? relativePath : relativePath.substring(0, i), mode);
		return i < 0 ? dir.getAbsolutePath() : new File(dir, relativePath.substring(i + 1)).getAbsolutePath();
	}

	public static String getAbsolutePathInCache(Context context, String relativePath) {
		return new File(context.getCacheDir(), relativePath).getAbsolutePath();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 去掉最后一个 "." 及之后的部分，没有 "." 时原样返回
	 */
	public static String getFileNameNoEx(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static JSONObject loadJSONObjetFromStream(InputStream input) throws IOException, JSONException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(input, out);
		return new JSONObject(out.toString("UTF-8"));
	}

	/**
	 * 拷贝后关闭两个流
	 */
	public static void copyStream(InputStream input, OutputStream output) {
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(input);
			close(output);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeBytesToFile(byte[] bytes, String path) {
		try {
			copyStream(new java.io.ByteArrayInputStream(bytes), new FileOutputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] readFile(String path) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(new FileInputStream(path), out);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
