/*
 * Keeps a download URL, a save file name and a download flag in one lazily created shared
 * instance. getSavePath gives the forgame directory on external storage.
 */
package com.hg.newupdate;

import android.os.Environment;

public class DownloadHelper {
	public String m_downloadUrl = "";
	public String m_saveFileName = "";
	// 是否下载
	public boolean m_isDownload;

	public static DownloadHelper uniqueInstance = null;

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static DownloadHelper getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DownloadHelper();
		}
		return uniqueInstance;
	}

	public String getSavePath() {
		// The trailing slash lets the save file name be appended directly to this path.
		String fullPath = Environment.getExternalStorageDirectory().getPath() + "/forgame/";
		return fullPath;

	}

	public void setSaveFileName(String fileName) {
		this.m_saveFileName = fileName;
	}

	public String getSaveFileName() {
		return m_saveFileName;
	}

	/**
	 * 是否下载
	 */
	public boolean isDownload() {
		return m_isDownload;
	}

	public void setDownload(boolean isDownLoad) {
		this.m_isDownload = isDownLoad;
	}

	public void setDownloadUrl(String strDownloadUrl) {
		this.m_downloadUrl = strDownloadUrl;
	}

	public String getDownloadUrl() {
		return m_downloadUrl;
	}

}
