/*
 * Main Android activity for the game. onCreate fixes the orientation, records screen size, cancels
 * pending alarms, stops the background service and chooses a resource folder: external storage
 * when it reports free space, otherwise internal files. When ExtractRes returns false, SDK init
 * runs and its callback loads the native libraries and enters the game. The lifecycle callbacks
 * forward to GameProxy, keep the accelerometer registered only while resumed, and, while bStart is
 * set, restart GameService through SetNotification on pause, stop, destroy and exit. Static fields
 * let the dialog helpers and GetResPath work without an instance.
 */
package com.hg.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.hg.Framework.DynamicActivityId;
import com.hg.Framework.HGFrameworkActivity;
import com.hg.dynupdate.DYNUpdate;
import com.hg.dynupdate.DYNUpdateEvent;
import com.hg.dynupdate.DYNUpdateListener;
import com.hg.sdk.GameProxy;
import com.hg.sdksupport.ISDKCallBack;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.app.IXAppExitListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class HGMainActivity extends HGFrameworkActivity implements SensorEventListener {
	public static final int R_UpdateFinish = 1800;

	/**
	 * Static copy of the current activity; OpenCommonWaitingDlg and the Wi-Fi dialog build on it,
	 * and it stays null until onCreate runs.
	 */
	public static Context mMainActivity = null;
	private static ProgressDialog mCommonWaiting = null;
	private static ProgressDialog mCommonWaiting2 = null;
	private static String sDestResPath = null;
	private static String sLibPath = null;

	/**
	 * Cached pid found by getDisplayBriefMemory; 0 means the process list has not matched yet, so
	 * the list is searched again on the next call.
	 */
	private static int ncur_pid = 0;

	/**
	 * Asset folder name, used as the source for ExtractRes and CopyLostResFileToDst.
	 */
	private String sAssetsRes = "resources";

	private String sPayOrder = "";

	private final boolean bSmartUpdate = false;

	private SensorManager mSensorManager = null;

	public StartGameUpdateActivity dialog = null;

	/**
	 * Set by checkHasHPDLost (image only) and read by ExtraLostHPD to decide which asset files to
	 * copy again.
	 */
	public boolean mb_img_hpd_lost = false;
	public boolean mb_eff_hpd_lost = false;
	public boolean mb_mod_hpd_lost = false;

	// 通知服务
	private Intent intent = null;

	// 数据统计
	private DataSDKMgr mDataSDKMgr = DataSDKMgr.getInstance();

	public String ToURL = "";

	public boolean UseOldUpdate = false;

	public static native void PostCmd(int type, int params);

	public static native void SetResPath(String path);

	public static native void SetDeviceID(String deviceID);

	public static native void SetClipText(String text);

	public static native void NotifyPayResult(int result);

	public static native void OnTrigerYaoYiYao();

	/**
	 * Keeps at most one waiting dialog; it does nothing if one is already open or no activity is
	 * stored yet.
	 */
	public static void OpenCommonWaitingDlg() {
		if (mCommonWaiting == null) {
			if (mMainActivity != null) {
				mCommonWaiting = new ProgressDialog(mMainActivity,
						DynamicActivityId.MainQuery("commonwaiting", "style"));
				mCommonWaiting.show();
				// The layout is set after show(), once the dialog has built its own content, so
				// this layout replaces that content.
				mCommonWaiting.setContentView(DynamicActivityId.MainQuery("hg_progress", "layout"));
				mCommonWaiting.setCancelable(false);
			}
		}
	}

	/**
	 * Clearing the field lets the next OpenCommonWaitingDlg create a fresh dialog.
	 */
	public static void CloseCommonWaitingDlg() {
		Log.v("hotgame", "CloseCommonWaitingDlg");
		if (mCommonWaiting != null) {
			Log.v("hotgame", "mCommonWaiting.dismiss();");
			mCommonWaiting.dismiss();
			mCommonWaiting = null;
			Log.v("hotgame", "if (null != mCommonWaiting)");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (HGFrameworkActivity.GetDeviceOrientation() == 1)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width always takes the longer side and height the shorter, whatever the current
		// rotation; for example, 1080x1920 gives sW=1920 and sH=1080.
		sW = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		sH = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;

		mMainActivity = this;
		// A new activity instance drops any dialog reference left over from an earlier one.
		mCommonWaiting = null;

		// 关闭开机启动消息
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (am != null) {
			// The PendingIntent uses the same receiver and request code 0 as SetNotification(1,
			// …), so it matches that alarm and cancel removes it.
			Intent vitIntent = new Intent(this, VitReceiver.class);
			PendingIntent vitPendingIntent = PendingIntent.getBroadcast(this, 0, vitIntent, 0);
			am.cancel(vitPendingIntent);

			Intent alarmIntent = new Intent(this, AlarmReceiver.class);
			PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
			am.cancel(alarmPendingIntent);
		}

		// 停止消息服务(幂等性操作)
		intent = new Intent(this, GameService.class);
		stopService(intent);

		SendUserData();
		CheckResPath();
		// The SDK init and game start run only when ExtractRes returns false; the native library
		// loads happen inside that callback.
		if (!ExtractRes(sAssetsRes, sDestResPath)) {
			GameProxy.getInstance().applicateInit(this, new ISDKCallBack() {
				@Override
				public void callback() {
					OpenCommonWaitingDlg();
					startGame();
					CloseCommonWaitingDlg();
				}
			});
		}
		GameProxy.getInstance().onCreate(this);
	}

	@Override
	public void onDestroy() {
		// Each step sits in one try, so an exception in an earlier step skips the rest, including
		// System.exit.
		try {
			super.onDestroy();
			
			this.CloseCommonWaitingDlg();
			
			if (bStart) {
				this.SetNotification(999, 1, "begin");
				this.PostCmd(2002, 0);
			}
			
			Log.v("HLService", "onDestroy_main");
			GameProxy.getInstance().onDestroy(this);
			
			if (this.CanSystemExit)
				System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 if the package cannot be looked up.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			// ---get the package info---
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	private void SendUserData() {
	}

	/**
	 * Sends the JSON as the request body and returns the response body as text, or "error" if any
	 * step throws.
	 */
	private String Post(String strurl, JSONObject strPost) {
		String retSrc = "error";
		try {
			HttpPost request = new HttpPost(strurl);
			StringEntity se = new StringEntity(strPost.toString());

			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);

			retSrc = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retSrc;
	}

	private void CheckResPath() {
		// The lib path is resolved relative to the app's files directory.
		sLibPath = getFilesDir().getAbsolutePath() + "/../lib";
		sDestResPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName(); // SD卡路径
		// readSDCardSize returns 0 when external storage is not mounted, so this also covers a
		// missing card.
		if (readSDCardSize() <= 0) {
			sDestResPath = getFilesDir().getAbsolutePath();
		}
	}

	/**
	 * Event codes 1–4 and 6 all start the game, and 6 also shows a storage toast. Code 5 shows a
	 * dialog whose only button ends the process. Any other code does nothing.
	 */
	private void smartUpdate() {
		String updateUrl = getString(DynamicActivityId.MainQuery("soft_update_url", "string"));
		System.loadLibrary("HotGameSDK");
		DYNUpdate.getInstance().init(this, sDestResPath, updateUrl, new DYNUpdateListener() {
			@Override
			public void OnSmartUpdate(DYNUpdateEvent event) {
				switch (event.getCode()) {
				case 1:
					startGame();
					break;
				case 2:
					startGame();
					break;
				case 3:
					startGame();
					break;
				case 4:
					startGame();
					break;
				case 6:
					Toast.makeText(HGMainActivity.this,
							getString(DynamicActivityId.MainQuery("soft_update_storage", "string")), Toast.LENGTH_SHORT)
							.show();
					startGame();
					break;
				case 5:
					showNoStroage();
					break;
				}
			}
		});
		DYNUpdate.getInstance().setScreenOrientation(0);
		DYNUpdate.getInstance().start();
	}

	/**
	 * The native libraries must load before SetResPath, since it is a native method.
	 * UpdatePhoneState runs before EnterGame, as its own comment requires. A link error is only
	 * printed, and execution continues.
	 */
	private void startGame() {
		try {
			mDataSDKMgr.Init(this);

			System.loadLibrary("HotGameSDK");
			System.loadLibrary("SummonAttack");
		} catch (UnsatisfiedLinkError ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SetResPath(sDestResPath);

		GameHelper.getInstance().setMainActivity(this);
		Log.v("hotgame", "XXXXXX");
		Cocos2dxHelper.init(this, null);

		UpdatePhoneState();

		EnterGame(sDestResPath, sLibPath);
	}

	/**
	 * Result is in kilobytes. For example, 1000 free blocks of 4096 bytes give 4,096,000 bytes,
	 * which is 4000 KB. It returns 0 when the media is not mounted.
	 */
	private long readSDCardSize() {
		long freeKB = 0;
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// 得到一个磁盘状态对象
			StatFs sf = new StatFs(sdcardDir.getPath());
			// 获取一个磁盘块的大小
			long blockSize = sf.getBlockSize();
			// 获取磁盘快的总数
			long blockCount = sf.getBlockCount();
			// 获取可用磁盘块的个数
			long availCount = sf.getAvailableBlocks();
			// 计算磁盘可用空间
			freeKB = (availCount * blockSize) / 1024;

			return freeKB;
		}
		return 0;
	}

	public String getDisplayBriefMemory() {
		String strRet = "";
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// getRunningAppProcesses
		if (ncur_pid == 0) {
			List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
				int pid = appProcessInfo.pid; // pid
				String processName = appProcessInfo.processName; // 进程名
				int[] myMempid = new int[] { pid };
				Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
				int memSize = memoryInfo[0].dalvikPrivateDirty; // 进程占用的内存
				if (processName.equalsIgnoreCase("com.zenrario.hl")) {
					ncur_pid = pid;
					break;
				}

				String[] pkgList = appProcessInfo.pkgList;
			}
		}
		// Returns "" when no matching process was found. Otherwise it reports the process's shared
		// dirty, PSS and private dirty totals in KB, plus free system memory in MB (for example,
		// 524288000 bytes / 0x100000 = 500.00M).
		if (ncur_pid != 0) {
			int[] myMempid = new int[] { ncur_pid };
			Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
			int memSize = memoryInfo[0].nativePss; // 进程占用的内存
			strRet = String.format("Rss:%dKB Pss:%dKB USS:%dKB\nLeftMem:%.2fM", memoryInfo[0].getTotalSharedDirty(),
					memoryInfo[0].getTotalPss(), memoryInfo[0].getTotalPrivateDirty(), info.availMem * 1.0f / 0x100000);
		}
		return strRet;
	}

	private void showNoStroage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(DynamicActivityId.MainQuery("soft_update_title", "string")));
		builder.setMessage(getString(DynamicActivityId.MainQuery("soft_update_storage", "string")));
		// Not cancelable, so the user's only way out is the exit button, which ends the process.
		builder.setCancelable(false);
		builder.setNegativeButton(DynamicActivityId.MainQuery("soft_update_exit", "string"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	public void Pay(Product oProduct) {
		onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The update-finished result enters the game and skips both onResume and forwarding to
		// GameProxy; any other result is forwarded.
		if (R_UpdateFinish == requestCode) {
			EnterGameReal();
			return;
		} else {
			onResume();
			GameProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void showExit() {
		try {
			// The exit listener picks action 101 when the exit UI should be shown, and 0
			// otherwise. If the exit call or either action throws, the local confirmation dialog
			// is shown instead.
			IXProxy.getInstance().applicationExit(this, new IXAppExitListener() {
				@Override
				public void onExit(final Activity activity, boolean isShowExitUI) {
					if (isShowExitUI) {
						try {
							GameProxy.getInstance().TakeAction(HGMainActivity.this, 101);
						}
						catch (Exception ex)
						{
							ShowMyExit();
						}
					} else {
						try {
							GameProxy.getInstance().TakeAction(HGMainActivity.this, 0);
						}
						catch (Exception ex)
						{
							ShowMyExit();
						}
					}
				}
			});
		}
		catch (Exception ex)
		{
			ShowMyExit();
		}
	}

	/**
	 * Same sequence as the confirm button in ShowMyExit: restart the service if bStart, close the
	 * waiting dialog, tell GameProxy, finish, then kill the process.
	 */
	public void ExitProcess() {
		if (bStart) {
			this.SetNotification(999, 1, "begin");
			this.PostCmd(2002, 0);
		}
		Log.v("HLService", "PostCmd showExit");
		this.CloseCommonWaitingDlg();

		GameProxy.getInstance().onDestroy(this);
		
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
	}
	public void ShowMyExit() {
		new AlertDialog.Builder(this).setTitle(strappexitgametitle).setMessage(strappexitgame)
				.setPositiveButton(strappexitok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (bStart) {
							HGMainActivity.this.SetNotification(999, 1, "begin");
							HGMainActivity.this.PostCmd(2002, 0);
						}
						Log.v("HLService", "PostCmd showExit");
						HGMainActivity.this.CloseCommonWaitingDlg();

						GameProxy.getInstance().onDestroy(HGMainActivity.this);
						
						HGMainActivity.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
					}

				}).setNegativeButton(strappexitcancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GameProxy.getInstance().TakeAction(HGMainActivity.this, 102);
						dialog.cancel();
					}
				}).show();
	}

	public boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device that returns no Wi-Fi network info has no Wi-Fi connection.
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}

	/**
	 * Both branches end in command 2003 when the player goes on: directly when Wi-Fi is connected,
	 * or through the dialog's confirm button.
	 */
	public void CheckWifi() {
		if (!isWifiConnected(this)) {
			showWiFiNotConnent();
		} else {
			PostCmd(2003, 0);
		}
	}

	public void showWiFiNotConnent() {
		new Thread() {
			private AlertDialog show;

			@Override
			public void run() {
				// The dialog is built on its own thread, which needs a Looper to handle dialog
				// messages. Looper.loop blocks until the dialog is dismissed, which quits the looper.
				Looper.prepare();
				show = new AlertDialog.Builder(mMainActivity).setTitle(strappexitgametitle).setMessage(strWifiNot)
						.setPositiveButton(strappexitok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								PostCmd(2003, 0);
							}
						}).setNegativeButton(strappexitcancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Declining exits like the other exit paths, but without closing
								// the waiting dialog or calling GameProxy.onDestroy.
								if (bStart) {
									HGMainActivity.this.SetNotification(999, 1, "begin");
									HGMainActivity.this.PostCmd(2002, 0);
								}
								Log.v("HLService", "PostCmd showExit");
								HGMainActivity.this.finish();
								android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
							}
						}).show();
				// The dismiss listener is attached after show() but before loop(), so a dismiss is
				// handled on this thread's looper and ends loop().
				show.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		}.start();

	}

	@Override
	protected void onPause() {
		try {
			// Action 103 is sent before super.onPause. The accelerometer is unregistered so shake
			// events stop while paused.
			GameProxy.getInstance().TakeAction(this, 103);
			super.onPause();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mSensorManager.unregisterListener(this);
			// SetNotification with id 999 takes the service branch, not the alarm branch.
			// GameService gets id=999, seconds=1000 (ms) and tips "begin".
			if (bStart) {
				this.SetNotification(999, 1, "begin");
				this.PostCmd(2002, 0);
			}
			Log.v("HLService", "onPause");

			mDataSDKMgr.onPause(this);

			GameProxy.getInstance().onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			GameProxy.getInstance().onStop(this);
			mSensorManager.unregisterListener(this);
			if (bStart) {
				this.SetNotification(999, 1, "begin");
				this.PostCmd(2002, 0);
			}
			Log.v("HLService", "onStop");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The bundle is handed to the proxy before action 19872 and before super saves the state.
		GameProxy.getInstance().setOutBundle(outState);
		GameProxy.getInstance().TakeAction(this, 19872);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			GameProxy.getInstance().onRestart(this);
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			// Clears every notification of the app before the service is restarted with id 1000
			// and "stop".
			mNotificationManager.cancelAll();
			if (bStart) {
				this.SetNotification(1000, 1, "stop");
			}
			Log.v("HLService", "onRestart");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Action 104 is sent and keep-screen-on is set before super.onResume. The accelerometer is
		// registered again because onPause and onStop unregister it.
		GameProxy.getInstance().TakeAction(this, 104);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onResume();
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		try {
			mDataSDKMgr.onResume(this);

			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			mNotificationManager.cancelAll();

			GameProxy.getInstance().onResume(this);

			if (bStart) {
				this.SetNotification(1000, 1, "stop");
			}
			Log.v("HLService", "onResume");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 必须在游戏逻辑启动之前调用
	public void UpdatePhoneState() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceID = tm.getDeviceId();
		// Falls back to the Wi-Fi MAC address when the telephony device ID is null or empty.
		if (strDeviceID == null || strDeviceID.isEmpty()) {
			WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			strDeviceID = info.getMacAddress();
		}
		SetDeviceID(strDeviceID);
	}

	public void SetNotification(int id, int seconds, String tips) {
		try {
			// Only id 1 schedules a one-shot RTC_WAKEUP alarm to VitReceiver, `seconds` from now.
			// Every other id starts GameService, with the delay converted to milliseconds (seconds
			// * 1000).
			if (id == 1) {
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				if (am != null) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(System.currentTimeMillis());
					// Calendar normalizes an overflowing field, so 58 seconds plus 5 rolls over to
					// 3 seconds into the next minute.
					c.set(Calendar.SECOND, c.get(Calendar.SECOND) + seconds);
					Intent vitIntent = new Intent(this, VitReceiver.class);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, vitIntent, 0);
					am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
				}
			} else {
				Log.v("HLService", "intent");
				intent = new Intent(this, GameService.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				bundle.putInt("seconds", seconds * 1000);
				bundle.putString("tips", tips);
				intent.putExtras(bundle);
				startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getClipBoardText() {
		// Runs on the UI thread. The native SetClipText is called only for non-empty text, and any
		// exception is swallowed.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String pasteData = "";
					ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

					if (!pasteData.isEmpty())
						SetClipText(pasteData);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Forwards progress to the update screen's static handler: what=nType, arg1=nTotal, arg2=nCur.
	 * The message is dropped when that handler is null.
	 */
	public void UpdateWaittingNotify(int nType, int nTotal, int nCur) {
		if (StartGameUpdateActivity.m_handler != null) {
			Message msg = new Message();
			msg.what = nType;
			msg.arg1 = nTotal;
			msg.arg2 = nCur;
			StartGameUpdateActivity.m_handler.sendMessage(msg);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A shake is any axis above 14 m/s². Gravity alone (about 9.8) never fires it, but
			// readings of (0, 15.2, 9.8) do, because 15.2 > 14.
			if ((Math.abs(values[0]) > 14) || (Math.abs(values[1]) > 14) || (Math.abs(values[2]) > 14)) {
				OnTrigerYaoYiYao();
			}
		}
	}

	private Handler updateWattingHandler;

	/**
	 * Returns false when the resource folder is missing. Returns true and sets the image flag when
	 * the folder is empty or holds no file whose name contains "image.hpd".
	 */
	boolean checkHasHPDLost() {
		File file = new File(sDestResPath);
		if (file == null || !file.exists()) {
			return false;
		}

		String[] strResFiles = file.list();
		// Only the image flag is touched; the model and effect flags keep their values. The match
		// is by substring, so any name containing "image.hpd" counts as present.
		mb_img_hpd_lost = true;
		if (strResFiles == null || (strResFiles.length == 0)) {
			return true;
		}

		for (String s : strResFiles) {
			if (s.contains("image.hpd"))
				mb_img_hpd_lost = false;
		}
		if (mb_img_hpd_lost)
			return true;
		else
			return false;
	}

	/**
	 * Copies happen in the order image, model, effect. An exception stops the later copies, and
	 * the flags are not reset after a copy.
	 */
	public void ExtraLostHPD() throws IOException {
		if (mb_img_hpd_lost || mb_mod_hpd_lost || mb_eff_hpd_lost) {
			if (mb_img_hpd_lost) {
				CopyLostResFileToDst("image.hpd");
			}
			if (mb_mod_hpd_lost) {
				CopyLostResFileToDst("model.hpd");
			}
			if (mb_eff_hpd_lost) {
				CopyLostResFileToDst("effect.hpd");
			}
		}
	}

	/**
	 * Overwrites any existing destination file. The streams are closed also when a read or write
	 * throws.
	 */
	private void CopyLostResFileToDst(String resFile) throws IOException {
		String strSrc = sAssetsRes + "/" + resFile;
		String strDst = sDestResPath + "/" + resFile;
		InputStream input = getAssets().open(strSrc);
		File targetFile = new File(strDst);
		BufferedInputStream inBuff = null;
		FileOutputStream output = null;
		inBuff = new BufferedInputStream(input);
		output = new FileOutputStream(targetFile);
		// 50 KB (51200-byte) copy buffer; the source path is relative to the APK assets.
		byte[] buf = new byte[1024 * 50];
		int len;
		try {
			while ((len = inBuff.read(buf)) != -1) {
				output.write(buf, 0, len);
			}
		} finally {
			inBuff.close();
			output.close();
			input.close();
		}
	}

	/**
	 * Null until CheckResPath has run in onCreate.
	 */
	public static String GetResPath() {
		return sDestResPath;
	}
}
