/*
 * Exercises the push SDK under Robolectric: APushAgent's setup and settings, RemoteSession's long
 * connection, AReceiver's notifications, AStatActivity's handling of a tapped notification, and
 * DownloadTask's APK downloads. One PushServer and one FileServer are started on the first setUp
 * and kept in static fields for the whole class. Each test points the app at the push server and
 * mounts external storage with registered space. Most steps run asynchronously, so tests poll with
 * await and read results from the servers' recorded reports, registrations, acks and requests.
 * framesRegisterThrottleAndPackListFallback instead speaks the connection's binary frames itself
 * over a raw local socket.
 */
package com.ixbevan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ixbevan.push.app.AStatActivity;
import com.ixbevan.push.app.DownloadTask;
import com.ixbevan.push.local.ALocalService;
import com.ixbevan.push.local.AReceiver;
import com.ixbevan.push.local.DownloadInfo;
import com.ixbevan.push.remote.RemoteSession;
import com.ixbevan.push.util.DeviceInfo;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.BooleanSupplier;

import standin.FileServer;
import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class APushAgentTest {
	/**
	 * Written into the manifest meta-data by setAppId. Server registrations are keyed by this id.
	 */
	private static final String APP_ID = "12345";
	private static PushServer server;
	private static FileServer files;
	private Application app;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Started once and reused by every later test. They are never stopped here.
		if (server == null) {
			server = PushServer.start();
			files = new FileServer();
		}
		app = RuntimeEnvironment.getApplication();
		server.pointApp(app);
		activity = Robolectric.buildActivity(Activity.class).create().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives external storage a free-space figure, for code that checks room before
		// downloading.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	private void setAppId(String appId) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("ixbevan_push_appid", appId);
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 160 rounds of 50 ms, about eight seconds. The main looper is drained before each
		// check, and the label is thrown on timeout.
		for (int i = 0; i < 160; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(what);
	}

	private boolean reported(String type, String value) {
		// Reports are matched by substring on their JSON type and value fields. An empty value
		// therefore matches a report whose value is "".
		return server.reports.stream().anyMatch(r -> r.contains("\"type\":\"" + type + "\"") && r.contains("\"value\":\"" + value + "\""));
	}

	/** Runs the service the app started, as the device would. */
	private void runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ALocalService.class.getName(), started.getComponent().getClassName());
		// The service is created and sent one start command with start id 1, as the system would
		// after startService.
		Robolectric.buildService(ALocalService.class, started).create().startCommand(0, 1);
	}

	private void initPush() {
		setAppId(APP_ID);
		APushAgent.init(activity);
		// Stored under payChannel in SessionStore, as the init test reads back.
		APushAgent.setPayChann(activity, "cgame");
	}

	/** Hands the app a message the way the long connection does and returns the notification AReceiver made. */
	private Notification notify(String title, String payload) {
		// Called directly, without registering the receiver, using the action and payload extra
		// the connection delivers.
		new AReceiver().onReceive(app, new Intent("com.ixbevan.push.action.notify").putExtra("payload", payload));
		return notification(title);
	}

	private Notification notification(String title) {
		shadowOf(Looper.getMainLooper()).idle();
		// Searches every posted notification for the title and returns null if none has it.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return n;
			}
		}
		return null;
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private Activity tap(Notification n) {
		// The tap replays the intent saved in the notification's content PendingIntent into a
		// fresh AStatActivity.
		return Robolectric.buildActivity(AStatActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create().get();
	}

	private static void click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String apkMessage(String msgId, String path, int size) {
		// The message title equals the file path, so a download's notification can be found by its
		// path. The app object carries the file's URL, size, package name and version code.
		return "{\"msgId\":\"" + msgId + "\",\"title\":\"" + path + "\",\"app\":{\"url\":\"" + files.url(path) + "\",\"fileSize\":" + size
				+ ",\"title\":\"" + path + "\",\"description\":\"新版本\",\"packageName\":\"com.example.newgame\",\"versionCode\":2}}";
	}

	private boolean installStarted(String path) {
		Intent i;
		// Consumes started activities until it finds an APK-install intent for the path. Any
		// intents before it are lost to later checks.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if ("application/vnd.android.package-archive".equals(i.getType()) && i.getData().getPath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initChecksAppIdThenStartsServiceAndStats() throws Exception {
		APushAgent.init(activity);
		// Without an app id, init shows a toast and starts no service.
		assertEquals("请到接入平台获取您的有效appId", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		initPush();
		assertEquals(ALocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(SessionManager.isInitialized());
		assertEquals("cgame", SessionStore.getString(app, "payChannel", ""));
		// Waits for a stat report whose value is empty.
		await("push stats uploaded", () -> reported("stat", ""));
	}

	@Test
	public void aliasTagsSwitchChannelAndQidAreStored() {
		initPush();
		// A LinkedHashSet keeps insertion order, so the tags are stored as vip,new.
		APushAgent.setTagsAndAlias(app, "hero", new LinkedHashSet<>(Arrays.asList("vip", "new")));
		APushAgent.setChannel(app, "ch9");
		APushAgent.disable(app);
		assertFalse(PushUtils.isEnabled(app));
		APushAgent.enable(app);
		assertTrue(PushUtils.isEnabled(app));
		// setQid returns false for a key other than the one it accepts.
		assertFalse(APushAgent.setQid(app, "q1", "other key"));
		assertTrue(APushAgent.setQid(app, "q1", "ixbevan@3000"));
		assertEquals("hero", SessionStore.getString(app, "alias", ""));
		assertEquals("vip,new", SessionStore.getString(app, "tags", ""));
		assertEquals("ch9", SessionStore.getString(app, "channel", ""));
		assertEquals("q1", SessionStore.getString(app, "qid", ""));
	}

	@Test
	public void longConnectionRegistersPingsAndTurnsMessagesIntoNotifications() throws Exception {
		// Dropped first so that a connection from an earlier test cannot satisfy the waits.
		RemoteSession.resetConnection();
		initPush();
		APushAgent.setChannel(app, "ch9");
		runStartedService();
		await("registered", () -> server.registrations.containsKey(APP_ID) && RemoteSession.isRegistered(APP_ID));
		assertEquals("ch9", server.registrations.get(APP_ID).channel);
		// The registration's user key is the device's register id.
		assertEquals(DeviceInfo.getRegisterId(app), server.registrations.get(APP_ID).userKey);

		int pings = server.pings.get();
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// A second start command, start id 2. The wait then needs a new ping at the server and the
		// session still connected.
		Robolectric.buildService(ALocalService.class).create().startCommand(0, 2);
		await("ping answered", () -> server.pings.get() > pings && RemoteSession.isConnected());

		assertTrue(server.deliver(APP_ID, "m1", "{\"msgId\":\"m1\",\"title\":\"活动\",\"content\":\"点我\",\"url\":\"http://127.0.0.1/e\"}"));
		// The message is acknowledged to the server before the notification is checked.
		await("acked", () -> server.acks.contains("m1"));
		await("notified", () -> notification("活动") != null);
		assertEquals("点我", text(notification("活动")));
	}

	@Test
	public void tapOpensUrlActivityOrAppAndReportsTheClick() throws Exception {
		// Only the app id is set, so AReceiver and AStatActivity work here without init.
		setAppId(APP_ID);
		// A URL message opens ACTION_VIEW on the URL and passes custom as the customArgs extra.
		tap(notify("a", "{\"msgId\":\"c1\",\"title\":\"a\",\"url\":\"http://127.0.0.1/e\",\"custom\":\"x\"}"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/e", opened.getDataString());
		assertEquals("x", opened.getStringExtra("customArgs"));

		tap(notify("b", "{\"msgId\":\"c2\",\"title\":\"b\",\"activity\":\"com.hg.game.HGMainActivity\"}"));
		assertEquals("com.hg.game.HGMainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// application self with startype 3 opens com.hg.game.LaunchActivity carrying startype.
		tap(notify("c", "{\"msgId\":\"c3\",\"title\":\"c\",\"application\":\"self\",\"startype\":3}"));
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.hg.game.LaunchActivity", opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("startype", 0));
		// Each tap is reported as notify_click with its msgId as the value.
		await("clicks reported", () -> reported("notify_click", "c1") && reported("notify_click", "c2") && reported("notify_click", "c3"));
	}

	@Test
	public void apkDownloadPausesContinuesAndInstalls() throws Exception {
		initPush();
		String path = DeviceInfo.getDownloadDir() + "game.apk";
		// Removes any file left by an earlier run, so the download starts from byte zero.
		new File(path).delete();
		byte[] apk = new byte[100 * 1024];
		Arrays.fill(apk, (byte) 7);
		files.put("/game.apk", apk);

		tap(notify("/game.apk", apkMessage("d1", "/game.apk", apk.length)));
		// In this dialog, the negative button is the one that starts the download.
		assertEquals("下载", ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(DialogInterface.BUTTON_NEGATIVE);
		// [1-9]\d? matches 1 to 99, so the wait ends at the first progress that is neither 0% nor
		// complete.
		await("progress shown", () -> text(notification("/game.apk")).matches("下载进度: [1-9]\\d?%"));

		tap(notification("/game.apk"));
		click(DialogInterface.BUTTON_POSITIVE); // 暂停
		await("paused", () -> text(notification("/game.apk")).endsWith("已暂停,请点击继续"));
		long part = new File(path).length();
		// The paused file holds some of the bytes but not all of them.
		assertTrue(part + " of " + apk.length, part > 0 && part < apk.length);

		tap(notification("/game.apk"));
		click(DialogInterface.BUTTON_NEGATIVE); // 继续
		await("installed", () -> installStarted(path));
		assertEquals("下载完成", text(notification("/game.apk")));
		// The resumed request starts at the paused length, so 40000 bytes on disk would be
		// requested from 40000 on.
		assertTrue(files.requests.contains("GET /game.apk range=" + part + "-"));
		assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(path).toPath())));
		await("finish reported", () -> reported("down_finish", "d1"));
	}

	@Test
	public void testStatusAndTestPushReachTheServer() throws Exception {
		initPush();
		APushAgent.setTagsAndAlias(app, "勇者", new LinkedHashSet<>(Arrays.asList("vip")));
		APushAgent.testStatus(app);
		await("status", () -> reported("get_status", ""));
		assertTrue(server.reports.stream().anyMatch(r -> r.contains("\"get_status\"") && r.contains("\"alias\":\"勇者\"")));
		String res = APushAgent.testPush(app, "appId=" + APP_ID + "&payload=%7B%7D");
		assertTrue(server.sends.contains("appId=" + APP_ID + "&payload=%7B%7D"));
		assertTrue(res.startsWith("{\"res\":"));
	}

	/** The long connection as RemoteSession reads it, against a raw socket. */
	@Test
	public void framesRegisterThrottleAndPackListFallback() throws Exception {
		// 4242 is the id the pack-list fallback message below is addressed to.
		setAppId("4242");
		PushUtils.prepare(app);
		try (ServerSocket raw = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// The stored port points the long connection at this raw socket.
			app.getSharedPreferences("ixbevan_push_settings", 0).edit().putInt("port", raw.getLocalPort()).commit();
			raw.setSoTimeout(200);
			RemoteSession.resetConnection();
			Socket s = null;
			// Up to 40 attempts: each asks for a session and waits 200 ms for it to connect.
			for (int i = 0; i < 40 && s == null; i++) {
				RemoteSession.initSession(app);
				try {
					s = raw.accept();
				} catch (SocketTimeoutException retry) {
				}
			}
			assertNotNull(s);
			s.setSoTimeout(3000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());

			// register: sent at most once in 2 s
			long until = System.currentTimeMillis() + 5000;
			// Retried until the connection accepts a register. The immediate second call must then
			// be refused.
			while (!RemoteSession.sendRegister(app, "77", "p", "k", "c") && System.currentTimeMillis() < until) {
				Thread.sleep(100);
			}
			assertFalse(RemoteSession.sendRegister(app, "77", "p", "k", "c"));
			// A frame is a version short 1, an op short, a length short, then the body. Op 2 is
			// register, with its fields as id, u and c lines.
			assertEquals(1, in.readShort());
			assertEquals(2, in.readShort());
			byte[] body = new byte[in.readShort()];
			in.readFully(body);
			assertEquals("id:77\nu:k\nc:c", new String(body, "UTF-8"));
			// Nothing further was written, so the refused register sent no second frame.
			assertEquals(0, in.available());

			// the answer's lines may come in either order
			frame(out, 6, "r:0\nid:77".getBytes("UTF-8"), true);
			// Op 6 registers the id and op 7 removes it.
			await("registered", () -> RemoteSession.isRegistered("77"));
			frame(out, 7, "id:77\nr:0".getBytes("UTF-8"), true);
			await("unregistered", () -> !RemoteSession.isRegistered("77"));

			// a message for an appId not registered on this connection goes to the package listed for it
			message(out, "abcdefgh", 99, "{\"title\":\"none\"}");
			message(out, "m0000001", 4242, "{\"title\":\"listed\"}");
			// The first ack read is for m0000001, so the message for appId 99 was not
			// acknowledged.
			assertEquals(1, in.readShort());
			assertEquals(4, in.readShort());
			byte[] ack = new byte[8];
			in.readFully(ack);
			assertEquals("m0000001", new String(ack, "US-ASCII"));
			await("listed notified", () -> notification("listed") != null);
			assertNull(notification("none"));

			// a connection silent for 15 minutes is replaced: the old socket is closed, the new one kept
			Field last = RemoteSession.class.getDeclaredField("lastReceiveTime");
			last.setAccessible(true);
			// A lastReceiveTime of 0 makes the connection look silent for long enough to be
			// replaced.
			last.setLong(null, 0L);
			Method init = RemoteSession.class.getDeclaredMethod("initLongConnect", Context.class);
			init.setAccessible(true);
			// initLongConnect runs on its own thread so the test thread is free to accept the new
			// connection.
			new Thread(() -> {
				try {
					init.invoke(null, app);
				} catch (Exception e) {
				}
			}).start();
			raw.setSoTimeout(3000);
			Socket s2 = raw.accept();
			// End of stream on the old socket shows it was closed.
			assertEquals(-1, in.read());
			s.close();
			s = s2;
			s.setSoTimeout(3000);
			in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			message(out, "m0000003", 4242, "{\"title\":\"listed\"}");
			assertEquals(1, in.readShort());
			assertEquals(4, in.readShort());
			in.readFully(ack);
			assertEquals("m0000003", new String(ack, "US-ASCII"));

			// a message of no length ends the connection
			message(out, "m0000002", 4242, "");
			assertEquals(-1, in.read());
			s.close();
		}
	}

	/**
	 * Writes a frame header of version 1 and op. The length short is optional, so a frame can be
	 * sent without one.
	 */
	private static void frame(DataOutputStream out, int op, byte[] text, boolean withLength) throws Exception {
		out.writeShort(1);
		out.writeShort(op);
		if (withLength) {
			out.writeShort(text.length);
		}
		out.write(text);
		out.flush();
	}

	/**
	 * Op 3 frames carry an 8-byte ASCII msgId, an int appId, an int payload length and the
	 * payload. Unlike frame, they have no short length.
	 */
	private static void message(DataOutputStream out, String msgId, int appId, String payload) throws Exception {
		byte[] b = payload.getBytes("UTF-8");
		DataOutputStream d = out;
		d.writeShort(1);
		d.writeShort(3);
		d.write(msgId.getBytes("US-ASCII"));
		d.writeInt(appId);
		d.writeInt(b.length);
		d.write(b);
		d.flush();
	}

	/** DownloadTask's resume rules: a complete file installs as it is, a part resumes, too many bytes drop the file. */
	@Test
	public void downloadResumeRules() throws Exception {
		initPush();
		byte[] apk = new byte[25 * 1024];
		Arrays.fill(apk, (byte) 3);
		String dir = DeviceInfo.getDownloadDir();
		files.put("/whole.apk", apk).put("/long.apk", apk);

		// The full file is already on disk, so the tap installs it without asking the file server.
		Files.write(new File(dir + "whole.apk").toPath(), apk);
		tap(notify("/whole.apk", apkMessage("r1", "/whole.apk", apk.length)));
		assertTrue(installStarted(dir + "whole.apk"));
		assertFalse(files.requests.stream().anyMatch(r -> r.contains("/whole.apk")));

		int big = 21_500_100; // past 2^31 / 100 bytes, where an int percent overflows
		files.put("/part.apk", new byte[big]);
		try (RandomAccessFile part = new RandomAccessFile(dir + "part.apk", "rw")) {
			// The file on disk is 100 bytes short of the declared size, so only the last 100 bytes
			// are fetched.
			part.setLength(big - 100);
		}
		start("/part.apk", big, 11);
		await("part resumed", () -> installStarted(dir + "part.apk"));
		assertTrue(files.requests.contains("GET /part.apk range=" + (big - 100) + "-"));
		assertEquals(big, new File(dir + "part.apk").length());
		await("finish reported", () -> reported("down_finish", "part.apk"));
		// A resumed download reports its finish but no start.
		assertFalse(reported("down_start", "part.apk"));

		new File(dir + "long.apk").delete();
		// Declared 10 bytes shorter than the file served. The extra bytes make the task delete the
		// file, mark the notification done and skip the install.
		start("/long.apk", apk.length - 10, 12);
		await("long dropped", () -> notification("/long.apk") != null && text(notification("/long.apk")).equals("下载完成") && !new File(dir + "long.apk").exists());
		assertFalse(installStarted(dir + "long.apk"));

		// the static downloadFile resumes a part the same way
		files.put("/doc.txt", apk);
		Files.write(new File(dir + "doc.txt").toPath(), Arrays.copyOf(apk, 1000));
		// Returns the path in the download directory and resumes from the 1000 bytes already
		// there.
		assertEquals(dir + "doc.txt", DownloadTask.downloadFile(files.url("/doc.txt")));
		assertTrue(files.requests.contains("GET /doc.txt range=1000-"));
		assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(dir + "doc.txt").toPath())));
	}

	private void start(String path, int size, int notifyId) {
		String info = apkMessage("r", path, size);
		// indexOf + 6 skips the six characters of "app": and the final character drops the outer
		// closing brace. What remains is the inner app object.
		info = info.substring(info.indexOf("\"app\":") + 6, info.length() - 1);
		DownloadInfo task = new DownloadInfo(info);
		task.parse();
		// Each task gets its own notification id. The target file is the path without its leading
		// slash, inside the download directory.
		new DownloadTask(app, info, task, notifyId, DeviceInfo.getDownloadDir() + path.substring(1), path.substring(1)).startDownload();
	}
}
