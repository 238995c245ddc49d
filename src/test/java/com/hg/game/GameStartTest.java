/*
 * These tests follow the start of the game in order. The launcher icon opens HGMainActivity and
 * adds one shortcut. A first run without the resources copies them through CopyResFilesActivity
 * and comes back. With the resources in place, the start calls the engine in a fixed order and
 * opens StartGameUpdateActivity for a result. That screen shows the engine's stages, restores
 * image.hpd when it is missing, and returns R_UpdateFinish, after which the game view is built and
 * scaled. Only the framework and main-activity shadows are active, and newProcess gives each test
 * a fresh state and an empty call list.
 */
package com.hg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.Framework.CopyResFilesActivity;
import com.hg.Framework.HGEditText;
import com.hg.Framework.HGFrameworkActivity;
import com.hg.Framework.HGGLSurfaceView;
import com.rennonix.hg.SDKConstant;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** The game's start, from the launcher icon to the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameEngine.Framework.class, GameEngine.Main.class })
public class GameStartTest {
	// This refers to the shared call list, emptied by newProcess before each test.
	private static final List<String> engine = GameEngine.calls;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void install() throws Exception {
		GameEngine.newProcess();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherIconOpensTheGameAndAsksOnceForAShortcut() {
		Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, icon).setup();
		Intent main = nextStarted();
		assertEquals(HGMainActivity.class.getName(), name(main));
		// LaunchActivity starts the game in a new task and finishes itself.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(launch.get().isFinishing());
		int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
		// sW always holds the longer side of the display and sH the shorter, whatever its
		// orientation.
		assertEquals(Math.max(w, h), HGFrameworkActivity.sW);
		assertEquals(Math.min(w, h), HGFrameworkActivity.sH);

		// The app is launched a second time; across both launches exactly one shortcut broadcast
		// may be sent.
		Robolectric.buildActivity(LaunchActivity.class, icon).setup();
		int shortcuts = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
				assertEquals("游戏", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
				assertEquals(LaunchActivity.class.getName(),
						((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
			}
		assertEquals(1, shortcuts);
	}

	@Test
	public void firstRunCopiesTheResourcesOnce() throws Exception {
		// newProcess sets no integrity preference, so the game goes to the copy screen, finishes,
		// and has called nothing in the engine.
		ActivityController<HGMainActivity> first = Robolectric.buildActivity(HGMainActivity.class).setup();
		Intent copy = nextStarted();
		assertEquals(CopyResFilesActivity.class.getName(), name(copy));
		assertTrue(first.get().isFinishing());
		assertTrue(engine.isEmpty());

		ActivityController<CopyResFilesActivity> copier = Robolectric.buildActivity(CopyResFilesActivity.class, copy).setup();
		Intent reopen = null;
		// The copy runs off the main thread and reopens the game at its end, so this polls for up
		// to 5 seconds.
		for (long end = System.currentTimeMillis() + 5000; reopen == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			idle();
			reopen = nextStarted();
		}
		assertEquals(HGMainActivity.class.getName(), name(reopen));
		assertEquals(100, ((ProgressBar) copier.get().findViewById(id("ap_copyprogressBar"))).getProgress());
		assertEquals("100%", ((TextView) copier.get().findViewById(id("detailPercentNew"))).getText().toString());
		// The copy's destination comes from the destResPath extra, and each copied file must match
		// its asset under resources/.
		File res = new File(copy.getStringExtra("destResPath"));
		for (String file : new String[] { "image.hpd", "com_cfg.hpd" })
			assertEquals(new String(app.getAssets().open("resources/" + file).readAllBytes()),
					new String(Files.readAllBytes(new File(res, file).toPath())));
		// This is the value start() seeds to skip the copy.
		assertEquals(1, app.getSharedPreferences("res_intergrity", 0).getInt("res_intergrity", 0));

		// The flag is reset as newProcess does, so the next start behaves like a fresh one. With
		// the preference now 1, it goes straight to the update screen.
		ReflectionHelpers.setStaticField(HGFrameworkActivity.class, "s_bExtract", false);
		Robolectric.buildActivity(HGMainActivity.class).setup();
		assertEquals(StartGameUpdateActivity.class.getName(), name(nextStarted()));
	}

	@Test
	public void sdkStartsTheEngineAndTheUpdateScreen() {
		ActivityController<HGMainActivity> main = GameEngine.start();
		assertEquals(268, SDKConstant.CUR_SDK_TYPE);
		assertEquals("an_268", TalkingDataGA.channel);
		assertEquals(main.get(), Cocos2dxHelper.sContext);
		// The indexed reads fix the order: resource path, device id, URL init, then SDK type.
		assertEquals("SetResPath " + HGMainActivity.GetResPath(), engine.get(0));
		assertTrue(engine.get(1).startsWith("SetDeviceID "));
		assertEquals("UrlInit", engine.get(2));
		assertEquals("SetSDKType 268", engine.get(3));
		IntentForResult update = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(StartGameUpdateActivity.class.getName(), name(update.intent));
		// The update screen is started for a result with R_UpdateFinish as its request code.
		assertEquals(HGMainActivity.R_UpdateFinish, update.requestCode);
	}

	@Test
	public void updateScreenShowsTheEngineStagesRestoresImageHpdAndReturns1800() throws Exception {
		GameEngine.start();
		ActivityController<StartGameUpdateActivity> update = Robolectric.buildActivity(StartGameUpdateActivity.class, nextStarted()).setup();
		TextView stage = (TextView) update.get().findViewById(id("cp_startupdatetextView1"));
		TextView percent = (TextView) update.get().findViewById(id("detailPercentNew"));
		// The first argument picks the stage text. With 4, the second and third are the total and
		// current sizes.
		GameHelper.getInstance().UpdateWaittingNotify(2, 0, 0);
		idle();
		assertEquals("正在检查版本…", stage.getText().toString());
		GameHelper.getInstance().UpdateWaittingNotify(4, 2000000, 800000);
		idle();
		assertEquals("正在下载更新，请耐心等待…", stage.getText().toString());
		// Sizes are shown in units of 1000: 800000 / 1000 = 800.00 KB and 2000000 / 1000000 = 2.00
		// MB.
		assertEquals("下载进度：800.00KB/2.00MB", percent.getText().toString());
		// past 21 MB, cur*100 no longer fits an int
		GameHelper.getInstance().UpdateWaittingNotify(4, 50000000, 40000000);
		idle();
		assertEquals("更新即将下载完成…", stage.getText().toString());

		// the resources are there but for image.hpd
		File image = new File(HGMainActivity.GetResPath(), "image.hpd");
		// Only com_cfg.hpd is created, so image.hpd alone is missing.
		assertTrue(new File(HGMainActivity.GetResPath(), "com_cfg.hpd").createNewFile());
		assertFalse(image.exists());
		// Three seconds of looper time let the delayed resource check run; the repair then
		// finishes on another thread, hence the polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (long end = System.currentTimeMillis() + 5000; !update.get().isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10))
			idle();
		// The screen finishes with result code R_UpdateFinish, the code play() delivers to the
		// main activity.
		assertEquals(HGMainActivity.R_UpdateFinish, shadowOf(update.get()).getResultCode());
		assertEquals("HPD placeholder: game images\n", new String(Files.readAllBytes(image.toPath())));
		assertEquals("资源缺失，正在修复…", stage.getText().toString());
	}

	@Test
	public void on1800TheGameViewIsBuiltAndTheEngineGetsTheScreenSize() {
		ActivityController<HGMainActivity> main = GameEngine.start();
		Intent update = nextStarted();
		shadowOf(main.get()).receiveResult(update, HGMainActivity.R_UpdateFinish, null);
		HGGLSurfaceView view = main.get().getGLView();
		ViewGroup box = (ViewGroup) view.getParent();
		// The text field and the GL view share one parent, the field first and the view on top.
		assertTrue(box.getChildAt(0) instanceof HGEditText);
		assertEquals(view, box.getChildAt(1));
		// 470x320 screen, 960x640 game: scaled by 470/960
		assertEquals("SetScreenRealWH 470x313", engine.get(engine.size() - 1));
		assertEquals(470, view.getLayoutParams().width);
		assertEquals(313, view.getLayoutParams().height);
		// bStart is set once the view is built and the size has been sent.
		assertTrue(main.get().bStart);
	}

	private int id(String name) {
		// Resource ids are looked up by name; a missing name gives 0.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}
}
