/*
 * Static shadows replace the native entry points of the framework, main activity, renderer, web
 * adapter and SDK helper classes, and each records a readable line into one shared list instead of
 * entering native code. The tests then assert on that list to see what reached the engine and in
 * what order. Each test calls newProcess first to reset statics and grant permissions. It then
 * calls start to reach the update screen, or play to get past it to the game screen.
 */
package com.hg.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.hg.Framework.HGFrameworkActivity;
import com.hg.Framework.HGRenderer;
import com.hg.Framework.HGWebAdapter;
import com.hg.sdk.GameProxy;
import com.hg.sdk.NativeFuncHelper;
import com.rennonix.hg.SDKConstant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The engine as the tests see it: shadows of the classes that declare its natives record what reaches it. */
public class GameEngine {
	/** What reached the engine, in order (the GL thread adds too). */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implements(HGFrameworkActivity.class)
	public static class Framework extends ShadowActivity {
		/**
		 * These fixed 960x640 sizes are the design size the game view is scaled against;
		 * GameStartTest expects 470x313 on a 470-wide screen because of them.
		 */
		@Implementation
		protected static int GetSTDWidth() { return 960; }
		@Implementation
		protected static int GetSTDHeight() { return 640; }
		@Implementation
		protected static void UrlInit() { calls.add("UrlInit"); }
		@Implementation
		protected static void SetSDKType(int type) { calls.add("SetSDKType " + type); }
		@Implementation
		protected static void SetScreenRealWH(int w, int h) { calls.add("SetScreenRealWH " + w + "x" + h); }
	}

	@Implements(HGMainActivity.class)
	public static class Main extends Framework {
		@Implementation
		protected static void SetResPath(String path) { calls.add("SetResPath " + path); }
		@Implementation
		protected static void SetDeviceID(String id) { calls.add("SetDeviceID " + id); }
		/**
		 * Only the type is recorded and params is dropped, so a test can match a line such as
		 * "PostCmd 2002" whatever params were sent.
		 */
		@Implementation
		protected static void PostCmd(int type, int params) { calls.add("PostCmd " + type); }
		@Implementation
		protected static void OnTrigerYaoYiYao() { calls.add("OnTrigerYaoYiYao"); }
	}

	@Implements(HGRenderer.class)
	public static class Renderer {
		@Implementation
		protected static void nativeSetEditTextResult(String text) { calls.add("EditTextResult " + text); }
	}

	@Implements(HGWebAdapter.class)
	public static class Web {
		/**
		 * The line is recorded and 0 is returned to the caller.
		 */
		@Implementation
		protected static int TQWebEvent(int id, int w, int l) { calls.add("TQWebEvent " + id + " " + w + " " + l); return 0; }
	}

	@Implements(NativeFuncHelper.class)
	public static class Sdk {
		@Implementation
		protected static void login_callback(String channelId, String openId, String accessToken, String extParam) {
			calls.add("login " + channelId + " " + openId + " " + accessToken + " " + extParam);
		}
		@Implementation
		protected static void pay_callback(int status, String recharge_id, String urecharge_id, String extra, float money) {
			calls.add("pay " + status + " " + recharge_id + " " + urecharge_id + " " + extra + " " + money);
		}
		@Implementation
		protected static void logout_callback(int status) { calls.add("logout " + status); }
	}

	/** A new process of the installed app: the statics a fresh start leaves, the manifest's permissions granted. */
	public static void newProcess() throws Exception {
		// These statics outlive one test, so they are put back to the values a fresh start leaves;
		// otherwise a test would inherit the flags set by the one before it.
		ReflectionHelpers.setStaticField(HGFrameworkActivity.class, "s_bExtract", false);
		ReflectionHelpers.setStaticField(HGFrameworkActivity.class, "s_bUpdate", false);
		ReflectionHelpers.setStaticField(GameProxy.class, "m_uniqueInstance", null);
		// Starting from -1 lets a test see that the start itself set the SDK type, for example to
		// 268 in GameStartTest.
		SDKConstant.SET_CUR_SDK_TYPE(-1);
		// Cleared here, so indexed reads such as engine.get(0) count from this test's own calls.
		calls.clear();
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted, so runtime permission checks pass
		// without a prompt.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Resources already copied for this version: the game starts without the first-run copy. */
	public static ActivityController<HGMainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		// The commit is synchronous, so the value is stored before the activity is built. 1 is the
		// value the copier writes after copying, as GameStartTest asserts.
		app.getSharedPreferences("res_intergrity", 0).edit().putInt("res_intergrity", 1).commit();
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(HGMainActivity.class).setup();
	}

	/** Started and through the update screen: the game screen. */
	public static ActivityController<HGMainActivity> play() {
		ActivityController<HGMainActivity> main = start();
		// The activity started last is the update screen. Its result is delivered with
		// R_UpdateFinish as the result code, the same code the update screen sets when it
		// finishes.
		shadowOf(main.get()).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				HGMainActivity.R_UpdateFinish, null);
		return main;
	}
}
