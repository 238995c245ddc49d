/*
 * Copies every file under an asset folder into a folder on the device on a worker thread, while
 * the UI-thread handler turns per-file progress into a progress bar, a percent text and a step
 * label. The source folder, target folder and version come from the launching Intent. The version
 * is written to preferences only after the last file has been copied. When the copy succeeds or
 * ends in an IOException, the thread sends message 1, which starts Maincls and finishes this
 * screen, so Maincls must be set before this activity opens.
 */
package com.hg.Framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * First run: copies the game resources from the assets folder srcResPath to destResPath with a
 * progress bar, records nCurVer under res_intergrity and opens Maincls again.
 */
public class CopyResFilesActivity extends Activity {
	public static Context MainContext = null;
	public static Class<?> Maincls = null;

	/**
	 * STEPS and STEP_MAX pair up by index: a percent shows the first step whose bound it does not
	 * exceed, and the last bound of 100 ends the search for any rate up to 100.
	 */
	private static final String[] STEPS = { "copyfile_5p", "copyfile_20p", "copyfile_40p", "copyfile_45p",
			"copyfile_65p", "copyfile_85p", "copyfile_90p", "copyfile_biger90p" };
	private static final int[] STEP_MAX = { 5, 20, 40, 45, 65, 85, 90, 100 };

	private ProgressBar mProgressBar;
	private TextView mPercentText;
	private TextView mStepText;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0: arg1 of arg2 files copied; 1: done
			if (msg.what == 0) {
				// Example: with 3 of 12 files copied the rate is 25, which passes 5 and 20 but not
				// 40, so step index 2 is shown.
				int nRate = msg.arg2 > 0 ? msg.arg1 * 100 / msg.arg2 : 100;
				mProgressBar.setProgress(nRate);
				mPercentText.setText(nRate + "%");
				int i = 0;
				while (nRate > STEP_MAX[i])
					i++;
				mStepText.setText(DynamicActivityId.Query(CopyResFilesActivity.this, STEPS[i], "string"));
			} else {
				startActivity(new Intent(CopyResFilesActivity.this, Maincls));
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DynamicActivityId.Query(this, "hg_copyresfiles", "layout"));
		mProgressBar = (ProgressBar) findViewById(DynamicActivityId.Query(this, "ap_copyprogressBar", "id"));
		mPercentText = (TextView) findViewById(DynamicActivityId.Query(this, "detailPercentNew", "id"));
		mStepText = (TextView) findViewById(DynamicActivityId.Query(this, "cp_textView1", "id"));

		final String sSrc = getIntent().getStringExtra("srcResPath");
		final String sDest = getIntent().getStringExtra("destResPath");
		final int nCurVer = getIntent().getIntExtra("nCurVer", 0);
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> files = new ArrayList<String>();
					// When sSrc lists nothing, sSrc itself becomes the single entry.
					listAssets(sSrc, files);
					for (int i = 0; i < files.size(); i++) {
						// The count is sent before each copy, so the bar shows finished files, i
						// of size, and only the message after the loop reaches 100%.
						mHandler.obtainMessage(0, i, files.size()).sendToTarget();
						// The target keeps the part after sSrc: with sSrc "res", file
						// "res/a/b.png" and sDest "/data/x", the target is "/data/x/a/b.png".
						copyAsset(files.get(i), sDest + files.get(i).substring(sSrc.length()));
					}
					mHandler.obtainMessage(0, files.size(), files.size()).sendToTarget();
					// 全部拷完才记录版本，失败则下次启动重新拷贝
					getSharedPreferences(HGFrameworkActivity.STR_RES_RES_INTEGRITY, MODE_PRIVATE).edit()
							.putInt(HGFrameworkActivity.STR_RES_RES_INTEGRITY, nCurVer).commit();
				} catch (IOException e) {
					Log.e("hotgame", "copy resources failed: " + e);
				}
				// This is outside the try, so Maincls opens after a failed copy as well.
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	/** Adds every file under the asset path; a path that lists nothing is a file. */
	private void listAssets(String path, List<String> files) throws IOException {
		// AssetManager.list gives an empty array for a file, so each leaf is recorded with its
		// full asset path.
		String[] names = getAssets().list(path);
		if (names == null || names.length == 0) {
			files.add(path);
			return;
		}
		for (String name : names)
			listAssets(path + "/" + name, files);
	}

	private void copyAsset(String src, String dest) throws IOException {
		File target = new File(dest);
		// Parent folders are made first because FileOutputStream cannot create them.
		target.getParentFile().mkdirs();
		InputStream in = getAssets().open(src, AssetManager.ACCESS_STREAMING);
		OutputStream out = new FileOutputStream(target);
		try {
			// The buffer holds 50 KB per read, and the last read may fill only part of it, hence
			// len.
			byte[] buf = new byte[1024 * 50];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
		} finally {
			in.close();
			out.close();
		}
	}
}
