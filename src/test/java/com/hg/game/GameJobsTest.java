/*
 * These tests check what the game does once it is on the game screen. They cover the back and
 * Wi-Fi dialogs, meal and stamina reminders posted while away, the web dialog, text input, shake
 * detection, forced and failed updates, the multipart downloader and analytics calls. Each test
 * starts from GameEngine.play(), or builds the pieces it needs. It acts through GameHelper,
 * HGWebAdapter, dialogs, sensors or keys, then asserts on GameEngine.calls, notifications, alarms
 * and started intents. Work done off the main thread is waited for by polling in await. Time is
 * moved by clockAt, which sets local time through the default time zone, and by passTime, which
 * advances the looper clock and runs the services that alarms start.
 */
package com.hg.game;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.hg.game.GameEngine.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hg.Framework.HGEditBoxDialog;
import com.hg.Framework.HGFrameworkActivity;
import com.hg.Framework.HGGLSurfaceView;
import com.hg.Framework.HGWebAdapter;
import com.hg.Framework.HGWebDlg;
import com.hg.dynupdate.DYNUpdate;
import com.hg.dynupdate.MultiThreadDownload;
import com.hg.newupdate.DownloadActivity;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import standin.FileServer;

/**
 * The game's jobs after the start, as the player and the engine drive them. The reminder classes
 * are instrumented here too, so that they read the phone's clock (Robolectric's) as the game does,
 * and so is the web adapter, whose TQWebEvent hands the page's events to the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameEngine.Framework.class, GameEngine.Main.class, GameEngine.Renderer.class, GameEngine.Web.class },
		instrumentedPackages = { "com.hg.game.GameService", "com.hg.game.AlarmReceiver", "com.hg.Framework.HGWebAdapter" })
public class GameJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	// This is built on the first service start in passTime and reused after that, so later alarm
	// intents reach the same GameService instance.
	private ServiceController<GameService> service;

	@Before
	public void install() throws Exception {
		GameEngine.newProcess();
		// With auto-schedule on, alarms go off once the looper clock passes their trigger time, so
		// passTime's idleFor delivers them.
		ShadowAlarmManager.setAutoSchedule(true);
	}

	@Test
	public void backAsksFirstOkEndsTheGameCancelKeepsIt() {
		ActivityController<HGMainActivity> main = GameEngine.play();
		back(main);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(ask).getMessage().toString());
		// Cancel keeps the game running and sends the engine nothing.
		click(ask, BUTTON_NEGATIVE);
		assertFalse(main.get().isFinishing());
		assertFalse(calls.contains("PostCmd 2002"));

		back(main);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A second back press builds a new dialog instead of reshowing the first.
		assertNotSame(ask, again);
		click(again, BUTTON_POSITIVE);
		assertTrue(main.get().isFinishing());
		assertTrue(calls.contains("PostCmd 2002"));
		// Confirming also starts a service whose intent carries id 999.
		assertEquals(999, shadowOf(app).getNextStartedService().getIntExtra("id", 0));
	}

	@Test
	public void wifiCheckTellsTheEngineWhenOnAndAsksWhenOff() throws Exception {
		ActivityController<HGMainActivity> main = GameEngine.play();
		wifi(true);
		GameHelper.getInstance().doCheckWifi();
		// The line is removed so the later assertFalse on "PostCmd 2003" checks only the Wi-Fi-off
		// case.
		assertEquals("PostCmd 2003", calls.remove(calls.size() - 1));

		wifi(false);
		GameHelper.getInstance().doCheckWifi();
		assertTrue(await(this::wifiAsks));
		// With Wi-Fi off the engine hears nothing until the player agrees.
		assertFalse(calls.contains("PostCmd 2003"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> calls.contains("PostCmd 2003")));
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void remindersPostAtTheirTimesWhileAwayAndReturningClearsThem() throws Exception {
		ActivityController<HGMainActivity> main = GameEngine.play();
		NotificationManager bar = app.getSystemService(NotificationManager.class);
		// meals[i] goes with hours[i], and each reminder's notification id is 2 + i, so ids 2, 3
		// and 4 are used.
		String[] meals = { "午饭时间到，回来领取体力吧！", "晚饭时间到，回来领取体力吧！", "夜宵时间到，回来领取体力吧！" };
		int[] hours = { 11, 17, 20 };
		for (int meal = 0; meal < 3; meal++) {
			// The clock reads 11:59:50 (then 17:59:50, 20:59:50), and leaving the game arms the
			// reminder.
			clockAt(hours[meal], 59, 50);
			main.pause().stop();
			// After 12 seconds the clock has passed the hour by two seconds, which is not yet the
			// reminder's moment.
			passTime(12);
			assertNull(shadowOf(bar).getNotification(2 + meal));
			passTime(5); // hh+1:00:03 is past
			Notification reminder = shadowOf(bar).getNotification(2 + meal);
			assertEquals(meals[meal], reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// After one reminder fires, exactly one AlarmReceiver alarm is scheduled, so alarms do
			// not pile up meal after meal.
			assertEquals(1, alarms(AlarmReceiver.class));
			// Tapping the reminder opens LaunchActivity.
			reminder.contentIntent.send();
			assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			main.restart().resume();
			// A second has to pass so that the return can clear every notification.
			passTime(1);
			assertEquals(0, shadowOf(bar).size());
		}

		clockAt(9, 0, 0);
		// At 9:00:00 a stamina reminder with id 1 is set with 60 as its delay. Nothing is posted
		// 59 seconds after leaving, and it is posted by 61 seconds, its text starting with the
		// third argument.
		GameHelper.getInstance().SetNotification(1, 60, "体力");
		main.pause().stop();
		passTime(59);
		assertNull(shadowOf(bar).getNotification(1));
		passTime(2);
		assertEquals("体力已满，快回来继续冒险吧！", shadowOf(bar).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void webDialogShowsThePageWithBackAndClose() {
		GameEngine.play();
		HGWebAdapter.sharedInstance().openWeb("http://127.0.0.1/notice.html", "公告");
		Dialog web = ShadowDialog.getLatestDialog();
		assertTrue(web instanceof HGWebDlg && web.isShowing());
		assertEquals("公告", ((TextView) web.findViewById(id("hg_txt_Title"))).getText().toString());
		WebView page = (WebView) web.findViewById(id("hg_wv_browser"));
		assertEquals("http://127.0.0.1/notice.html", page.getUrl());
		// the page's history once a link on it was followed
		shadowOf(page).pushEntryToHistory("http://127.0.0.1/notice.html");
		shadowOf(page).pushEntryToHistory("http://127.0.0.1/detail.html");
		// With two entries in the history, back returns the page to the first one.
		web.findViewById(id("hg_btn_back")).performClick();
		assertEquals("http://127.0.0.1/notice.html", page.getOriginalUrl());
		// Close only hides the dialog; showWeb shows the same instance again.
		web.findViewById(id("hg_btn_exit")).performClick();
		assertFalse(web.isShowing());
		HGWebAdapter.sharedInstance().showWeb();
		assertTrue(web.isShowing());

		HGWebAdapter.sharedInstance().openLocalWeb("help/index.html", "帮助");
		web = ShadowDialog.getLatestDialog();
		assertEquals("帮助", ((TextView) web.findViewById(id("hg_txt_Title"))).getText().toString());
		assertEquals("file://" + HGMainActivity.GetResPath() + "/help/index.html",
				((WebView) web.findViewById(id("hg_wv_browser"))).getUrl());
	}

	@Test
	public void webEventsReachTheEngineEachWithItsOwnValues() throws Exception {
		ActivityController<HGMainActivity> main = GameEngine.play();
		// The GL thread is kept blocked on this latch, so both page events wait in its queue
		// together. The check then fails if the second call's values replace the first's before
		// the first one runs.
		CountDownLatch busy = new CountDownLatch(1);
		// the GL thread is still drawing when the page sends two events
		main.get().getGLView().queueEvent(() -> { try { busy.await(); } catch (InterruptedException e) { } });
		HGWebAdapter.sharedInstance().TQWebEvent2JniCall(1, 10, 0);
		HGWebAdapter.sharedInstance().TQWebEvent2JniCall(2, 20, 1);
		// Releasing the GL thread runs both queued events; they reach calls from that thread,
		// hence the polling.
		busy.countDown();
		assertTrue(await(() -> calls.contains("TQWebEvent 1 10 0") && calls.contains("TQWebEvent 2 20 1")));
	}

	@Test
	public void typedTextReachesTheEngine() throws Exception {
		ActivityController<HGMainActivity> main = GameEngine.play();
		HGGLSurfaceView view = main.get().getGLView();
		EditText field = (EditText) view.getTextField();
		InputMethodManager keyboard = app.getSystemService(InputMethodManager.class);
		// The keyboard is shown through a main-thread post, so the looper must idle before it is
		// visible and the field holds "abc".
		HGGLSurfaceView.openIMEKeyboard("abc");
		idle();
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		assertEquals("abc", field.getText().toString());
		field.append("de");
		// Done hands the whole text, "abc" plus "de", to the engine on the GL thread and then
		// hides the keyboard.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(await(() -> calls.contains("EditTextResult abcde")));
		idle();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// The first two arguments become the dialog's title and the input's starting text.
		HGFrameworkActivity.showEditTextDialog("昵称", "老王", 8, false, "请输入", 0, 0, 1);
		idle();
		HGEditBoxDialog box = (HGEditBoxDialog) ShadowDialog.getLatestDialog();
		assertEquals("昵称", shadowOf(box).getTitle().toString());
		// The input is the private field mInput, read by reflection.
		EditText input = ReflectionHelpers.getField(box, "mInput");
		assertEquals("老王", input.getText().toString());
		input.setText("小明");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(await(() -> calls.contains("EditTextResult 小明") && !box.isShowing()));
		// The static flag is cleared once the box closes, which is what lets a later box open.
		assertFalse(HGEditBoxDialog.bShowEdit);
	}

	@Test
	public void aFirmShakeOnAnyAxisTellsTheEngine() {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		GameEngine.play();
		// The first reading is a phone at rest with gravity on z. Each of the others is firm on
		// one axis only: x at 16, y at -15 (negative counts), and z at 24. Three engine calls mean
		// the rest reading counts for nothing and each firm one counts once.
		float[][] readings = { { 0.1f, 0.2f, 9.8f }, { 16, 0, 9.8f }, { 0, -15, 9.8f }, { 0, 0, 24 } };
		for (float[] values : readings)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		assertEquals(3, calls.stream().filter("OnTrigerYaoYiYao"::equals).count());
	}

	@Test
	public void forcedUpdateDownloadsThePackageAndAsksToInstall() throws Exception {
		// i * 7 cast to byte gives a repeating but non-constant pattern, so bytes saved out of
		// place would change the content.
		byte[] apk = new byte[300000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 7);
		FileServer files = new FileServer().put("/cgame_2.apk", apk);
		ActivityController<HGMainActivity> main = GameEngine.play();
		// With false the player is first asked in a dialog, and only agreeing opens the download
		// screen.
		GameHelper.getInstance().OpenUrl(files.url("/cgame_2.apk"), false);
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(ask).getTitle().toString());
		assertEquals("当前版本过旧，请更新到最新版本", shadowOf(ask).getMessage().toString());
		click(ask, BUTTON_POSITIVE);
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		// Building the download screen starts the download on another thread. The install intent
		// shows up later, hence the wait.
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		assertEquals(Environment.getExternalStorageDirectory() + "/forgame", saved.getParent());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
		// The progress bar and text show 100 and "100%" once the whole file is saved.
		assertEquals(100, ((ProgressBar) screen.findViewById(id("newupdate_progressbar"))).getProgress());
		assertEquals("100%", ((TextView) screen.findViewById(id("newupdate_tvProcess"))).getText().toString());
		assertEquals("下载完成，请安装新版本", ((TextView) screen.findViewById(id("textnewUpdate_desc"))).getText().toString());
		files.stop();

		// With true, agreeing opens the address in a browser and finishes the game instead of
		// downloading.
		GameHelper.getInstance().OpenUrl("http://127.0.0.1/market/cgame", true);
		idle();
		click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/market/cgame", browser.getDataString());
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void analyticsCallsReachTalkingData() {
		GameEngine.start();
		// The channel is set during the start, before any analytics call.
		assertEquals("an_268", TalkingDataGA.channel);
		DataSDKMgr data = DataSDKMgr.getInstance();
		data.Login("acc7", "一区", "u100", 1, true);
		data.UpLevel(12);
		TDGAAccount account = TDGAAccount.current;
		// Login supplies the account id, name, server and type, and UpLevel(12) then sets the
		// account's level.
		assertEquals("acc7 u100 REGISTERED 一区 12",
				account.id + " " + account.name + " " + account.type + " " + account.server + " " + account.level);
		data.CustonmEvent("boss_kill");
		// A custom event with no parameters is recorded with an empty map, "{}".
		assertEquals("boss_kill{}", TalkingDataGA.events.get(TalkingDataGA.events.size() - 1));
		data.PayOrderApply("月卡", 30, 300, "ord1", 12, "月卡", "alipay");
		// The order is keyed by its id and holds its item, amount 30, currency CNY, 300 virtual
		// currency and the payment channel; PayOrderSuf then marks that same order paid.
		assertEquals("月卡 30.0 CNY 300.0 alipay", TDGAVirtualCurrency.orders.get("ord1"));
		data.PayOrderSuf("月卡", 30, 300, "ord1", 12, "月卡", "alipay");
		assertEquals("月卡 30.0 CNY 300.0 alipay paid", TDGAVirtualCurrency.orders.get("ord1"));
	}

	// --- the rules these jobs rest on ---

	@Test
	public void returningBeforeTheHourCancelsTheReminder() throws Exception {
		ActivityController<HGMainActivity> main = GameEngine.play();
		clockAt(11, 59, 50);
		// The player leaves at 11:59:50 and returns one second later. The next 40 seconds cross
		// the hour, yet no reminder may appear.
		main.pause().stop();
		passTime(1);
		main.restart().resume();
		passTime(40);
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void declinedWifiDialogEndsTheGame() throws Exception {
		ActivityController<HGMainActivity> main = GameEngine.play();
		wifi(false);
		GameHelper.getInstance().doCheckWifi();
		assertTrue(await(this::wifiAsks));
		// Declining does what confirming the back dialog does: the game finishes, PostCmd 2002 is
		// sent and the service with id 999 starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		assertTrue(await(() -> main.get().isFinishing()));
		assertTrue(calls.contains("PostCmd 2002"));
		assertFalse(calls.contains("PostCmd 2003"));
		assertEquals(999, shadowOf(app).getNextStartedService().getIntExtra("id", 0));
	}

	@Test
	public void oneEditBoxAtATimeAndEnterHandsTheTextOverOnce() throws Exception {
		GameEngine.play();
		HGFrameworkActivity.showEditTextDialog("昵称", "", 8, false, "", 0, 0, 1);
		idle();
		Dialog first = ShadowDialog.getLatestDialog();
		// While one box is showing, a second request is ignored and the latest dialog stays the
		// first one.
		HGFrameworkActivity.showEditTextDialog("公会", "", 8, false, "", 0, 0, 1);
		idle();
		assertSame(first, ShadowDialog.getLatestDialog());
		// Back closes the box, so the next request opens a new one.
		first.onBackPressed();
		assertFalse(first.isShowing());

		HGFrameworkActivity.showEditTextDialog("公会", "", 8, false, "", 0, 0, 1);
		idle();
		HGEditBoxDialog box = (HGEditBoxDialog) ShadowDialog.getLatestDialog();
		assertNotSame(first, box);
		EditText input = ReflectionHelpers.getField(box, "mInput");
		input.setText("龙骑");
		// Enter is sent as both a key down and a key up, yet the text must reach the engine only
		// once.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(await(() -> !box.isShowing()));
		assertEquals(1, calls.stream().filter("EditTextResult 龙骑"::equals).count());
	}

	@Test
	public void anEmptyAddressFromTheEngineOpensNoPage() {
		GameEngine.play();
		// the engine's strings are new objects, never the literal
		HGWebAdapter.sharedInstance().openWeb(new String(""), "公告");
		HGWebAdapter.sharedInstance().openLocalWeb(new String(""), "帮助");
		assertFalse(ShadowDialog.getLatestDialog() instanceof HGWebDlg);
	}

	@Test
	public void updateDownloaderJoinsItsPartsWhole() throws Exception {
		// 22000003 * 100 = 2,200,000,300, past Integer.MAX_VALUE (2,147,483,647). The length is
		// also odd, so it does not split evenly into parts.
		byte[] apk = new byte[22000003]; // past 21 MB, where size * 100 leaves the int range
		// A fixed seed gives the same bytes on every run.
		new Random(7).nextBytes(apk);
		FileServer files = new FileServer().put("/patch.apk", apk);
		String dir = app.getCacheDir() + "/";
		// an earlier, larger download under the same name, and a first part finished before
		Files.write(Paths.get(dir + "patch.apk"), new byte[apk.length + 1000]);
		// This is apk.length / 5 = 4,400,000 bytes of correct data, which the downloader must
		// reuse and not fetch again.
		Files.write(Paths.get(dir + "patch.apk.part0"), Arrays.copyOf(apk, apk.length / 5));
		DYNUpdate.getInstance(); // its handler, on the main thread, takes the progress
		MultiThreadDownload download = new MultiThreadDownload(files.url("/patch.apk"), dir, "patch.apk");
		download.start();
		// The join waits at most 20 seconds; isCompleted then tells a finished download from a
		// timeout.
		download.join(20000);
		assertTrue(download.isCompleted());
		assertEquals(100, download.getDownloadPercent());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(Paths.get(dir + "patch.apk"))));
		assertEquals(5, files.requests.size()); // the length, then the four parts left
		files.stop();
	}

	@Test
	public void aFailedDownloadSaysSoAndInstallsNothing() throws Exception {
		// The server holds no files, so the requested address fails.
		FileServer files = new FileServer();
		GameEngine.play();
		GameHelper.getInstance().OpenUrl(files.url("/gone.apk"), false);
		idle();
		click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView desc = (TextView) screen.findViewById(id("textnewUpdate_desc"));
		assertTrue(await(() -> "下载失败，请检查网络".equals(desc.getText().toString())));
		// A failed download starts no install.
		assertNull(shadowOf(app).getNextStartedActivity());
		files.stop();
	}

	// --- helpers ---

	private void idle() {
		// This runs every task now due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The condition is polled every 10 ms for up to 5 seconds of real time, idling the main looper
	// each round so posts from background threads run. A timeout returns false, so the caller's
	// assertTrue fails instead of hanging; the condition is checked before the deadline, so one
	// met at the last poll still passes.
	private boolean await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				return false;
			idle();
		}
		return true;
	}

	private void back(ActivityController<HGMainActivity> main) {
		// Only ACTION_DOWN is sent. Idling then lets the dialog show.
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private void wifi(boolean on) {
		// The arguments are the detailed state, network type, subtype 0, available, and the coarse
		// state.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** The Wi-Fi dialog is up (it is built on a thread of its own). */
	private boolean wifiAsks() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && "当前未连接Wi-Fi，是否继续？".equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** The phone's clock shows h:m:s local time: the time zone moves there. */
	private static void clockAt(int h, int m, int s) {
		// The offset is chosen so that current UTC time plus it reads h:m:s, kept within one day
		// by floorMod. For example, at 10:00:00 UTC a target of 11:59:50 gives an offset of
		// 1:59:50.
		long day = 86400000L, offset = Math.floorMod(((h * 60 + m) * 60 + s) * 1000L - System.currentTimeMillis(), day);
		// Offsets over 12 hours become negative, keeping the zone within ±12 h. For example,
		// wanting 20:00 at 02:00 UTC gives 18 h, then -6 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "phone"));
	}

	/** Time passes on the phone: its alarms go off and reach the receivers; the services they start run. */
	private void passTime(int seconds) throws Exception {
		for (int i = 0; i < seconds; i++) {
			// Moving one second at a time lets alarms go off at their own second, with the
			// services they start run before the clock moves on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
				if (service == null)
					service = Robolectric.buildService(GameService.class).create();
				// Each intent is delivered with flags 0 and start id 1.
				service.withIntent(start).startCommand(0, 1);
			}
		}
	}

	private long alarms(Class<?> receiver) {
		return shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().stream()
				.filter(a -> receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())).count();
	}

	private int id(String name) {
		// Resource ids are looked up by name at run time; a missing name gives 0.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}
}
