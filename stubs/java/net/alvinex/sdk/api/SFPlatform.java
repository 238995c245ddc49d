package net.alvinex.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import net.alvinex.sdk.api.common.DefaultSDKPlugin;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;

/**
 * Stand-in for the channel aggregator's entry point: init loads the plug-in its settings name and
 * starts it; login, pay, exit and game events go to that plug-in, whose events reach the game's
 * IEventHandler through SDKHelper.sendEvent. The plug-in has no lifecycle hooks, so the lifecycle
 * calls have nothing to hand on.
 */
public class SFPlatform {
	private static final String TAG = "SFPlatform";

	public static void init(Activity activity, SDKConfig config, IEventHandler handler) {
		SDKHelper.setEventHandler(handler);
		if (SDKControler.getSDKPlugin() == null) {
			try {
				SDKControler.loadPlugin(activity).init();
			} catch (Exception e) {
				Log.e(TAG, "plug-in not loaded", e);
			}
		}
	}

	public static void login(Activity activity) {
		DefaultSDKPlugin plugin = SDKControler.getSDKPlugin();
		if (plugin != null) {
			plugin.login(activity);
		}
	}

	public static void pay(Activity activity, PayParams params) {
		DefaultSDKPlugin plugin = SDKControler.getSDKPlugin();
		if (plugin != null) {
			SDKHelper.setCurrentPay(params);
			plugin.pay(activity, params);
		}
	}

	public static void exit(Activity activity, Bundle params, IExitGameListener listener) {
		DefaultSDKPlugin plugin = SDKControler.getSDKPlugin();
		if (plugin != null) {
			plugin.exit(activity, params, listener);
		}
	}

	public static void onGameEvent(int type, Bundle params) {
		DefaultSDKPlugin plugin = SDKControler.getSDKPlugin();
		if (plugin != null) {
			plugin.onGameEvent(type, params);
		}
	}

	public static boolean isLogin() {
		return SDKControler.getCurrentUser() != null;
	}

	public static void release() {
		SDKControler.release();
		SDKHelper.setEventHandler(null);
		SDKHelper.setCurrentPay(null);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onDestroy() {
	}

	public static void onStop() {
	}

	public static void onStart() {
	}

	public static void onRestart() {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onBackPressed() {
	}
}
