/*
 * Downloads the file at DownloadHelper's URL on a worker thread, naming it after the URL's last
 * path segment. The worker reports to a UI-thread handler with percent progress, success with the
 * saved File, or failure. On success, the handler opens the file with an ACTION_VIEW intent typed
 * as an Android package. The Cancel button sets a flag that the read loop checks between chunks
 * and finishes the screen, and a cancelled download sends no message.
 */
package com.hg.newupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.Framework.DynamicActivityId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Forced update: downloads the new package from DownloadHelper's URL into its save path with a
 * progress bar, then hands it to the installer.
 */
public class DownloadActivity extends Activity {
	private ProgressBar mProgressBar;
	private TextView mDesc;
	private TextView mProcess;
	/**
	 * The flag is volatile so the worker thread sees a change made on the UI thread.
	 */
	private volatile boolean mCancel = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0: progress in percent; 1: done, obj the file; 2: failed
			switch (msg.what) {
			case 0:
				mProgressBar.setProgress(msg.arg1);
				mProcess.setText(msg.arg1 + "%");
				break;
			case 1:
				mDesc.setText(DynamicActivityId.Query(DownloadActivity.this, "newupdate_downloadsuc", "string"));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 2:
				mDesc.setText(DynamicActivityId.Query(DownloadActivity.this, "newupdate_downloadfailed", "string"));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DynamicActivityId.Query(this, "hg_newupdate", "layout"));
		mProgressBar = (ProgressBar) findViewById(DynamicActivityId.Query(this, "newupdate_progressbar", "id"));
		mDesc = (TextView) findViewById(DynamicActivityId.Query(this, "textnewUpdate_desc", "id"));
		mProcess = (TextView) findViewById(DynamicActivityId.Query(this, "newupdate_tvProcess", "id"));
		findViewById(DynamicActivityId.Query(this, "newupdate_BtnCancle", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mCancel = true;
				finish();
			}
		});

		final DownloadHelper helper = DownloadHelper.getInstance();
		final String strUrl = helper.getDownloadUrl();
		// Example: ".../game_v2.apk" saves as "game_v2.apk". A URL without '/' gives index -1 + 1
		// = 0, which keeps the whole string.
		helper.setSaveFileName(strUrl.substring(strUrl.lastIndexOf('/') + 1));
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(helper.getSavePath());
					dir.mkdirs();
					File file = new File(dir, helper.getSaveFileName());
					HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
					// getContentLength is -1 when the server sends no length, and then no progress
					// messages are sent.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int len, cur = 0;
						// mCancel is tested before each read, so a cancel stops the loop after at
						// most one more 8 KB chunk.
						while (!mCancel && (len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
							cur += len;
							if (total > 0)
								mHandler.obtainMessage(0, (int) (cur * 100L / total), 0).sendToTarget();
						}
					} finally {
						// The finally block closes both streams and the connection even when a
						// read or write throws; the exception then reaches the catch, which sends
						// message 2.
						in.close();
						out.close();
						conn.disconnect();
					}
					// After a cancel the screen has already finished, so nothing is reported.
					if (!mCancel)
						mHandler.obtainMessage(1, file).sendToTarget();
				} catch (Exception e) {
					Log.e("hotgame", "download failed: " + e);
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
