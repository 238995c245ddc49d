/*
 * Singleton that connects the host game's lifecycle to the platform SDK. init sets up statistics
 * and push, then initializes the SDK with the cgame config and registers one event handler. That
 * handler routes login results to LoginManager and payment success to PayManager, using the most
 * recent Activity stored by init or onResume. Other methods forward lifecycle calls, activity
 * results and exit to the SDK. exit includes the role name and level from LoginManager when game
 * data is set.
 */
package com.ixbevan.pay.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.app.IXAppExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.util.ClientInfo;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.stat.AStatAgent;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.IExitGameListener;
import net.alvinex.sdk.api.SDKConfig;
import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.UserInfo;

public class PlatformManager {

	private static volatile PlatformManager instance = null;
	/**
	 * Set by init and onResume, and read by the event handler, which ignores events while it is
	 * null.
	 */
	private Activity activity = null;

	private PlatformManager() {
	}

	public static PlatformManager getInstance() {
		if (instance == null) {
			synchronized (PlatformManager.class) {
				if (instance == null) {
					instance = new PlatformManager();
				}
			}
		}
		return instance;
	}

	private void initStat(Activity activity) {
		// Sets the stats init type before setpaySdkInfo and init, the same value used by
		// initApplication.
		AStatAgent.setInitType(activity, "pay", "ixbevan@3000");
		AStatAgent.setDebug(false);
		AStatAgent.setpaySdkInfo(activity, IXProxy.IX_PAY_SDK_VER, IXAppConfigs.getIxbevanPayChannel(), ClientInfo.getSdkChannel(activity), "ixbevan@3000");
		AStatAgent.init(activity);
	}

	public void release(Activity activity) {
		SFPlatform.release();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		SFPlatform.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the stats exit first, then asks the platform to exit. The params stay empty when no
	 * game data has been set.
	 */
	public void exit(Activity activity, IXAppExitListener listener) {
		AStatAgent.OnExit(0);// 发送log日志
		Bundle params = new Bundle();
		IXUserGameData gameData = LoginManager.getInstance().getGameData();
		if (gameData != null) {
			params.putString("roleName", gameData.getUserRoleName());
			// An empty or non-numeric level falls back to 1.
			params.putInt("roleLevel", !TextUtils.isEmpty(gameData.getUserRoleLevel()) && TextUtils.isDigitsOnly(gameData.getUserRoleLevel()) ? Integer.parseInt(gameData.getUserRoleLevel()) : 1);
		}
		SFPlatform.exit(activity, params, new IExitGameListener() {
			@Override
			public void onExit(int reason) {
				// The listener is called only for reason 2, with true. Any other reason produces
				// no callback.
				if (reason == 2) {
					listener.onExit(activity, true);
				}
			}
		});
	}

	/**
	 * Maps the host's function ids 0, 1, 2, 3 and 6 to SDK lifecycle calls. Any other id is
	 * ignored. The listener is never called.
	 */
	public void onExtFunc(Activity activity, IXExtFuncListener listener, int funcId, Intent intent) {
		switch (funcId) {
			case 0:
				SFPlatform.onStop();
				break;
			case 1:
				SFPlatform.onNewIntent(intent);
				break;
			case 2:
				SFPlatform.onRestart();
				break;
			case 3:
				SFPlatform.onStart();
				break;
			case 6:
				SFPlatform.onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Runs at application level, before any Activity exists, and only sets the stats init type.
	 */
	public void initApplication(Application app) {
		AStatAgent.setInitType(app, "pay", "ixbevan@3000");
	}

	/**
	 * Order matters here. Stats and push are set up first, and the activity is stored before
	 * SFPlatform.init, so events that arrive during or after init find a non-null activity.
	 */
	public void init(final Activity activity) {

		initStat(activity);
		IXAppConfigs.initPushAgent(activity); // 推送初始化
		this.activity = activity;
		SDKConfig config = new SDKConfig();
		config.setAppId(IXAppConfigs.getCGameAppId());
		config.setAppKey(IXAppConfigs.getCGameAppKey());
		config.setOrientation(IXAppConfigs.getCGameScreenOrientation());
		SFPlatform.init(activity, config, new IEventHandler() {
			@Override
			public void handleEvent(int eventCode, Bundle bundle) {
				Log.e("ISDKEventHandler", "handleEvent eventCode=" + eventCode);
				if (PlatformManager.this.activity == null)
					return;
				switch (eventCode) {
					case 1: { // 获取用户信息成功
						// The user info comes from the bundle under "key_user". A null value is
						// treated as a login failure rather than being verified.
						UserInfo userInfo = (UserInfo) bundle.getSerializable("key_user");
						if (userInfo != null) {
							LoginManager.getInstance().verifyUser(PlatformManager.this.activity, userInfo);
						} else {
							LoginManager.getInstance().onLoginFail(PlatformManager.this.activity, "\u767b\u5f55\u5931\u8d25.");
						}
						break;
					}
					case 2: // 获取用户信息失败
						LoginManager.getInstance().onLoginFail(PlatformManager.this.activity, "\u767b\u5f55\u5931\u8d25.");
						break;
					case 5: // 登录取消
						// A cancel is reported as a failure only when the SDK says no user is
						// logged in.
						if (!SFPlatform.isLogin()) {
							LoginManager.getInstance().onLoginFail(PlatformManager.this.activity, "\u767b\u5f55\u53d6\u6d88.");
						}
						break;
					case 3: // 支付成功
						// Payment success goes through PayManager, which depends on the order
						// state left by its last startPay.
						PayManager.getInstance().onPaySuccess();
						break;
					default:
						break;
				}
			}
		});
	}

	public void onResume(Activity activity) {
		// Refreshes the stored activity so later SDK events are delivered to the Activity
		// currently in the foreground.
		this.activity = activity;
		SFPlatform.onResume();
	}

	public void onPause(Activity activity) {
		SFPlatform.onPause();
	}

	public void onDestroy(Activity activity) {
		SFPlatform.onDestroy();
	}

	public String getPayChannel(Activity activity) {
		return IXAppConfigs.getIxbevanPayChannel();
	}
}
