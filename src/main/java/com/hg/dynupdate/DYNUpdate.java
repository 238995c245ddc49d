/*
 * Checks a server for a newer build of the running app and installs it, either as a whole APK or
 * by applying a chain of binary patches to a copy of the installed APK. start posts the current
 * version code on a background thread, and the reply comes back through mHandler. The handler side
 * parses the reply, picks full or patch mode, checks free space and shows a prompt. Download,
 * patch and install steps then hand off to each other through handler messages, sharing the patch
 * list, the mode in sutype and the work folder mPath. Results that stop the flow reach the
 * listener as numeric event codes.
 */
package com.hg.dynupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hg.Framework.DynamicActivityId;
import com.hg.game.HGMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DYNUpdate {
	/**
	 * Native routine that builds newFile by applying patchFile to oldFile; createAPK calls it once
	 * per patch, feeding each output into the next call.
	 */
	public native static void CreateNewAPK(String oldFile, String patchFile, String newFile);
	private static final int FULL_UPDATE = 0;
	private static final int SMART_UPDATE = 1;
	private static final int OTHER_UPDATE = 2;
	/**
	 * Mode from the server reply: FULL_UPDATE, SMART_UPDATE or OTHER_UPDATE. ParseHttpRet may turn
	 * SMART_UPDATE into FULL_UPDATE, and the handler and downloadFiles branch on it.
	 */
	private int sutype;

	/**
	 * Copy of the installed APK, named as step 0 of the patch chain; createAPK builds 1.apk, 2.apk
	 * and so on from it.
	 */
	private String oldAPK = "0.apk";
	/**
	 * Final file handed to the installer, whether it was downloaded whole or built from patches.
	 */
	private String newAPK = "new.apk";
	private String app;
	private Patch lastest;
	/**
	 * Patches from the reply, sorted so they are downloaded and applied in that order;
	 * chooseUpdateType and checkStorage both sum their sizes.
	 */
	private List<Patch> patchs;

	private String updateUrl;

	private Boolean bMust;
	private DYNUpdateListener listener;

	/**
	 * Server threshold, as a percentage of the full APK size, that the patch total must stay below
	 * for patching to be kept.
	 */
	private int percent;

	private static DYNUpdate uniqueInstance = null;
	/**
	 * Raw reply text, written by the request thread in start before it posts HTTP_UPDATEQUERY_RET,
	 * then read by isUpdate on the handler thread.
	 */
	private static String HttpRetStr = "";

	/**
	 * Message codes understood by mHandler.
	 */
	public static final int DOWNLOAD_SPEED = 1;
	public static final int DOWNLOAD_SIZE = 2;
	public static final int DOWNLOAD_SETP = 3;
	public static final int DOWNLOAD_FILE = 4;
	public static final int DOWNLOAD_FINISH = 5;
	public static final int INSTALL_APK = 10;
	public static final int HTTP_UPDATEQUERY_RET = 11;

	private ProgressDialog mDownloadDialog;
	private ProgressDialog progressDialog;
	private TextView mPercent;
	private TextView mSize;

	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that first calls
	 * getInstance, so every step message and every dialog runs on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FILE:
				downloadFiles();
				break;
			case DOWNLOAD_SPEED:
				break;
			case DOWNLOAD_SIZE:
				String size = mContext.getString(DynamicActivityId.MainQuery("soft_update_down_size",
						"string"));
				size = String.format(size, formatSize(msg.arg1),
						formatSize(msg.arg2));
				mSize.setText(size);
				// Guarded so a zero total shows 0% instead of dividing by zero; 512000 of 2048000
				// bytes gives 0.25 * 100 = 25.
				int progress = 0;
				if (msg.arg2 > 0) {
					progress = (int) (((float) msg.arg1 / (float) msg.arg2) * 100);
				}
				mPercent.setText(progress + "%");
				break;
			case DOWNLOAD_SETP:
				if(msg.arg1 == 1){
					String tmp = mContext.getString(DynamicActivityId.MainQuery("soft_update_step_down",
					"string"));
					if(sutype==DYNUpdate.FULL_UPDATE)
						tmp = String.format(tmp, msg.arg1 + "", "1");
					else{
						tmp = String.format(tmp, msg.arg1 + "", patchs.size() + "");
					}
				}
				break;
			case DOWNLOAD_FINISH:
				// A waiting dialog covers the gap while the patch chain or the installer starts.
				HGMainActivity.OpenCommonWaitingDlg();
				mDownloadDialog.dismiss();

				// A full download is already new.apk, so it goes straight to install; patches must
				// first be applied in createAPK.
				if (sutype == FULL_UPDATE) {
					mHandler.sendEmptyMessage(INSTALL_APK);
				}else{
					createAPK();
				}
				break;
			case INSTALL_APK:
				installApk();
				break;
			case HTTP_UPDATEQUERY_RET:
				// arg1 is 1 when the request thread got through Post without an exception, and 0
				// reports failure code 3.
				if(msg.arg1 == 1)
					ParseHttpRet();
				else
					event(3);
				break;
			}
		}

	};

	private Activity mContext = null;

	private String mPath = null;

	private boolean bInit = false;
	
	private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	private DYNUpdate() {
	}

	/**
	 * Lazily creates the one shared instance; the first caller's thread also becomes the handler's
	 * thread.
	 */
	public static DYNUpdate getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DYNUpdate();
		}
		return uniqueInstance;
	}

	

	/**
	 * Must run before start. It stores the listener, activity and URL and prepares
	 * resPath/DYNUpdate/ as the work folder. bInit goes false if that folder can't be created,
	 * which makes start report code 0.
	 */
	public void init(Activity context, String resPath, String url, DYNUpdateListener listener) {
		bInit = true;
		updateUrl = url;
		this.listener = listener;
		this.mContext = context;
		mPath = resPath + File.separator + "DYNUpdate" + File.separator;


		File destDir = new File(resPath + File.separator + "DYNUpdate");

		if (!destDir.exists()) {
			if (!destDir.mkdirs())
				bInit = false;
		}

	}

	/**
	 * Wraps code in a DYNUpdateEvent for the listener, if one is set; the values 0 to 6 match the
	 * DYNUpdateEvent constants.
	 */
	public void event(int code) {
		if (listener != null) {
			DYNUpdateEvent e = new DYNUpdateEvent(code);
			listener.OnSmartUpdate(e);
		}
	}

	/**
	 * Copies the installed APK from its sourceDir into mPath as 0.apk in 256 KB chunks, replacing
	 * any old copy. Any exception yields false, which ParseHttpRet treats as a reason to fall back
	 * to a full update.
	 */
	private boolean backupApp() {
		try {
			String newFile = mPath + oldAPK;
			String oldFile = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), 0).sourceDir;
			File in = new File(oldFile);
			File out = new File(newFile);

			if (out.exists()) {
				out.delete();
			}
			out.createNewFile();

			FileInputStream fis = new FileInputStream(in);
			FileOutputStream fos = new FileOutputStream(out);
			int BUFFER_SIZE = 256 * 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			while (true) {
				int count = fis.read(buffer);
				if (count <= 0)
					break;
				fos.write(buffer, 0, count);
			}
			fis.close();
			fos.flush();
			fos.close();
			return true;

		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Returns 0 if the package lookup fails, so the server is then asked about version 0.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void installApk() {
		File apkfile = new File(mPath,newAPK);
		if (!apkfile.exists()) {
			event(3);
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		exitApp();
	}

	/**
	 * Without a successful init this only reports code 0. Otherwise the request runs on a new
	 * thread, and its outcome is passed back as HTTP_UPDATEQUERY_RET so that parsing and dialogs
	 * happen on the handler's thread.
	 */
	public void start() {
		if (!bInit) {
			event(0);
			return;
		}

		Thread tdUpdateQuest = new Thread() {
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject();
					// The request body is a JSON object with one version field holding the
					// installed version code.
					params.put("version", DYNUpdate.this.getVersionCode());
					HttpRetStr = 
							DYNUpdate.this.Post(DYNUpdate.this.updateUrl, params);
					Message msg = new Message();
					msg.what = HTTP_UPDATEQUERY_RET;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = HTTP_UPDATEQUERY_RET;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			}
		};
		tdUpdateQuest.start();
	}

	/**
	 * Runs the patch chain off the handler thread. 0.apk is refreshed from the installed APK, then
	 * each patch i turns i.apk into (i+1).apk and i.apk is deleted. With two patches, 0.apk
	 * becomes 1.apk, 1.apk becomes 2.apk, and 2.apk is renamed to new.apk before INSTALL_APK is
	 * posted.
	 */
	private void createAPK() {
		Thread createApkThread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = DOWNLOAD_SETP;
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
				backupApp();
				int len = patchs.size();
				for (int i = 0; i < len; i++) {
					Patch patch = patchs.get(i);
					// Each patch file is named after its version number, matching the name
					// downloadFiles saves it under.
					CreateNewAPK(mPath + i + ".apk", mPath	+ patch.getVersion(), mPath + (i + 1) + ".apk");
					FileHelper.deleteFile(mPath + i + ".apk");
				}
				FileHelper.fileRename(mPath	+ len + ".apk", mPath + newAPK);
				mHandler.sendEmptyMessage(INSTALL_APK);
			}
		};
		createApkThread.start();
	}

	/**
	 * Starts at most one download per call and returns false when it has started one. A file
	 * counts as done when its length on disk equals the size from the server; a partial or stale
	 * file is deleted and fetched again. When every file matches, DOWNLOAD_FINISH is posted and
	 * true is returned.
	 */
	private boolean downloadFiles() {
		if (sutype == FULL_UPDATE) {
			String fileName = mPath + newAPK;
			File file = new File(fileName);
			if (file.length() != lastest.getSize()) {
				FileHelper.deleteFile(file);
				Message msg = new Message();
				msg.what = DOWNLOAD_SETP;
				msg.arg1 = 1;
				msg.arg2 = 1;
				mHandler.sendMessage(msg);
				new MultiThreadDownload(lastest.getUrl(), mPath, newAPK).start();

			} else {

				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				return true;
			}
		} else if (sutype == SMART_UPDATE) {
			// Patches are checked in sorted order, so the first one that doesn't match is fetched
			// before any later one.
			for (int i = 0; i < patchs.size(); i++) {
				Patch patch = patchs.get(i);
				String fileName = mPath + patch.getVersion();
				File file = new File(fileName);
				if (file.length() != patch.getSize()) {
					FileHelper.deleteFile(file);
					Message msg = new Message();
					msg.what = DOWNLOAD_SETP;
					msg.arg1 = 1;
					msg.arg2 = i+1;
					mHandler.sendMessage(msg);
					new MultiThreadDownload(patch.getUrl(), mPath, patch.getVersion()	+ "").start();
					return false;
				}
			}
			mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			return true;
		}
		return false;

	}

	/**
	 * Builds the progress dialog from layout and string resources looked up by name and starts it
	 * at 0 of 0. It then queues DOWNLOAD_FILE so the first download begins from the handler.
	 */
	private void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(mContext, DynamicActivityId.MainQuery(
				"Transparent", "style"));
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(DynamicActivityId.MainQuery("softupdate_progress",
				"layout"), null);
		mSize = (TextView) v.findViewById(DynamicActivityId.MainQuery("update_size",
				"id"));
		mPercent = (TextView) v.findViewById(DynamicActivityId.MainQuery(
				"update_percent", "id"));
		String size = mContext.getString(DynamicActivityId.MainQuery("soft_update_down_size",
				"string"));
		size = String.format(size, formatSize(0), formatSize(0));
		mSize.setText(size);
		mPercent.setText("0%");
		mDownloadDialog.show();
		mDownloadDialog.setContentView(v);
		mHandler.sendEmptyMessage(DOWNLOAD_FILE);
		HGMainActivity.CloseCommonWaitingDlg();
	}

	/**
	 * Cancel is disabled so the user has to pick a button. When bMust is false the second button
	 * defers and reports code 4; when it is true, that button closes the app.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(app);
		builder.setMessage(DynamicActivityId.MainQuery("soft_update_info",
				"string"));
		builder.setCancelable(false);

		builder.setPositiveButton(DynamicActivityId.MainQuery("soft_update_updatebtn",
				"string"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});

		if (!bMust) {
			builder.setNegativeButton(DynamicActivityId.MainQuery("soft_update_later",
					"string"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					event(4);
				}
			});
		}else{
			builder.setNegativeButton(DynamicActivityId.MainQuery("soft_update_exit",
					"string"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					exitApp();
				}
			});
		}
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Parses HttpRetStr and fills sutype, percent, bMust, app, lastest and patchs. Returns true
	 * only for code 1 with a mode other than OTHER_UPDATE. Any other code clears the work folder,
	 * shows msg and reports 2. A parse error reports 3, and so does the literal reply error from
	 * Post, since it is not JSON.
	 */
	private boolean isUpdate() {
		try {
			JSONObject json = new JSONObject(HttpRetStr);
			int code = json.getInt("code");
			String msg = json.getString("msg");
			sutype = json.getInt("sutype");
			percent = json.getInt("percent");
			int must = json.getInt("must");
			app = json.getString("app");

			// Checked before code, so OTHER_UPDATE reports 1 even when code is 1.
			if(sutype == OTHER_UPDATE){
				event(1);
				return false;
			}
			//不更新
			if (code != 1) {
				clean();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				event(2);
				return false;
			}
			
			bMust = must == 1 ? true : false;
			
			JSONObject lastestJson = json.getJSONObject("lastest");
			JSONArray patchsJson = json.getJSONArray("patch");

			lastest = new Patch();
			lastest.setSize(lastestJson.getLong("size"));
			lastest.setUrl(lastestJson.getString("url"));

			patchs = new ArrayList<Patch>();
			for (int i = 0; i < patchsJson.length(); i++) {
				Patch p = new Patch();
				JSONObject obj = patchsJson.getJSONObject(i);
				p.setSize(obj.getLong("size"));
				p.setVersion(obj.getInt("version"));
				p.setUrl(obj.getString("url"));
				patchs.add(p);
			}
			// The order comes from Patch's own comparison and sets the order of both download and
			// patching.
			Collections.sort(patchs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			event(3);
		}
		return false;
	}



	/**
	 * Runs on the handler thread after the request. A failed backup falls back to a full download.
	 * A failed space check reports 5 for a required update or 6 for an optional one instead of
	 * showing the prompt.
	 */
	public void ParseHttpRet() {

		boolean bUpdate = isUpdate();
		if (!bUpdate)
			return;

		chooseUpdateType();
		if (sutype == SMART_UPDATE) {
			if (!backupApp()) {
				sutype = FULL_UPDATE;
			}
		}

		if (!checkStorage()) {
			// 内存不足	
			if(bMust){
				event(5);
			}else{				
				event(6);
			}
			return;
		}

		showNoticeDialog();
		mContext.setRequestedOrientation(screenOrientation);
	}

	/**
	 * Sends param as the POST body and returns the text from the first { to the last } of a 200
	 * response, checked by parsing it once. A status other than 200, or a JSON error, gives the
	 * string error. A body without braces makes substring throw, which start turns into a failure
	 * message.
	 */
	private String Post(String url, JSONObject param) throws ParseException,
			IOException {
		String result = "error";
		try {
			HttpPost request = new HttpPost(url);
			StringEntity se = new StringEntity(param.toString());
			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String responseJson = httpResponse.getEntity().toString();
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseSrc = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				result = responseSrc.substring(responseSrc.indexOf("{"),
						responseSrc.lastIndexOf("}") + 1);
				Log.v("xxx", new JSONObject(result).toString());

			} else {
				result = "error";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			result = "error";
		}

		return result;
	}




	/**
	 * Switches SMART_UPDATE to FULL_UPDATE when the summed patch sizes reach percent of the full
	 * size. With a 10,000,000-byte APK and percent 60 the limit is 6,000,000, so patches totalling
	 * 7,000,000 lead to a full download.
	 */
	private void chooseUpdateType() {
		if (sutype == SMART_UPDATE) {
			long patchSize = 0;
			long fullSize = lastest.getSize();
			for (int i = 0; i < patchs.size(); i++) {
				Patch patch = patchs.get(i);
				patchSize += patch.getSize();
			}
			if (patchSize >= (fullSize * percent / 100.0)) {
				sutype = FULL_UPDATE;
			}
		}
	}

	/**
	 * Deletes the whole work folder; used when the server says no update is needed.
	 */
	private void clean() {
		FileHelper.deleteFolder(mPath);
	}

	public void setScreenOrientation(int n) {
		screenOrientation = n;
	}

	/**
	 * Picks the largest unit the value reaches and keeps two decimals: 1536 gives 1.50 KB and
	 * 5242880 gives 5.00 MB. Values under 1 KB still show in KB, so 512 gives 0.50 KB.
	 */
	public String formatSize(int bytes) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes >= 1024 * 1024 * 1024) {
			return df.format(bytes / (1024 * 1024 * 1024.f)) + " GB";
		} else if (bytes >= 1024 * 1024) {
			return df.format(bytes / (1024 * 1024.f)) + " MB";
		} else {
			return df.format(bytes / (1024.f)) + " KB";
		}

	}

	/**
	 * Finishes the activity if one is set, then kills the current process.
	 */
	private void exitApp(){
		if (mContext != null)
			mContext.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Free space on mounted external storage in KB, computed as available blocks times block size
	 * divided by 1024; it is 0 when the storage is not mounted.
	 */
	private long readSDCardSize() {
		String flag = Environment.getExternalStorageState();
		long size = 0;
		if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs statfs = new StatFs(path.getPath());
			long nBlocSize = statfs.getBlockSize(); // 获取block的SIZE
			long nTotalBlocks = statfs.getBlockCount(); // 获取BLOCK数量
			long nAvailaBlock = statfs.getAvailableBlocks(); // 可使用的Block的数量
			size = nAvailaBlock * nBlocSize / 1024; // 计算 SDCARD 剩余大小，单位KB
		}
		return size;
	}

	/**
	 * 获取手机内部空间大小
	 */
	private long readStorage() {
		// Measures the file system that holds mPath and returns its free bytes.
		StatFs statfs = new StatFs(mPath);
		// 获取block的SIZE
		long nBlocSize = statfs.getBlockSize();

		// 可使用的Block的数量
		long nAvailaBlock = statfs.getAvailableBlocks();

		// 计算 内部存储可使用空间大小,单位Byte
		long nAvailalbeLength = nAvailaBlock * nBlocSize;

		return nAvailalbeLength;
	}
	/**
	 * Compares free bytes at mPath with what the chosen mode needs. A full update needs the full
	 * size alone; patching needs the full size twice plus the patch total. A 20 MB APK with 3 MB
	 * of patches thus needs 43 MB before patching can start.
	 */
	private boolean checkStorage(){		
		long patchSize = 0;
		long fullSize = lastest.getSize();
		for (int i = 0; i < patchs.size(); i++) {
			Patch patch = patchs.get(i);
			patchSize += patch.getSize();
		}	
		//smart update
		if(sutype == SMART_UPDATE){			
			// 内部可用存储空间不足
			if ((fullSize + (fullSize + patchSize))>readStorage()){
				return false;
			}

		}else{
			if (fullSize>readStorage()){
				return false;
			}
		}		
		
		return true;
	}
}
