/*
 * Tests IXProxy's login, logout, role data, pay and exit paths against an IxServer the activity is
 * pointed at. The plug-in's answers are injected through SDKHelper.sendEvent. setUp resets the SDK
 * classes, puts the push app id into the manifest meta-data and registers a listener that records
 * each callback as a string in calls. It then runs launchActivityCreate, which every test relies
 * on. The tests share two helpers: signIn sends event 1 with a channel token and returns the first
 * callback recorded, and await idles the main looper until a value appears or five seconds pass.
 */
package com.ixbevan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixbevan.pay.handler.LoginManager;
import com.ixbevan.pay.handler.PayManager;
import com.ixbevan.pay.handler.PlatformManager;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.push.local.ALocalService;
import com.ixbevan.stat.session.PlayerInfo;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.StatIo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.UserInfo;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.alvinex.sdk.privetix.PriveTixPlugin;
import net.qualeren.jointops.sdk.api.ZhwBusService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppProcess;
import standin.IxServer;

/** The IX pay SDK as SDKAn_Base drives it, with the plug-in's events sent as PriveTixPlugin sends them. */
@RunWith(RobolectricTestRunner.class)
public class IXProxyTest {
	private final IXProxy ix = IXProxy.getInstance();
	/**
	 * Callbacks are appended in the order they arrive, and the tests read either the first entry
	 * or the last.
	 */
	private final List<String> calls = new ArrayList<>();
	private Activity act;
	private IxServer server;

	/**
	 * Pending results are ignored, so only success and failure show up in calls.
	 */
	private final IXPayListener payListener = new IXPayListener() {
		public void onSuccess(IXPayResult r) { calls.add("paid " + r.getPayOrderId() + " " + r.getChannelUserId()); }
		public void onFail(String reason) { calls.add("payfail " + reason); }
		public void onPending(IXPayResult r) { }
	};

	@Before
	public void setUp() throws Exception {
		AppProcess.restart(IXProxy.class, PlatformManager.class, LoginManager.class, PayManager.class, SDKControler.class, SDKHelper.class);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// launchStartsStatsPushAndTheConfiguredPlugin expects the push service to start, and this
		// meta-data id is what push start-up needs (see APushAgentTest's init test).
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData.putString("ixbevan_push_appid", "12345");
		// Only token tok1 is known to this server, as account ix1. signIn("tok2") therefore fails
		// the check.
		server = new IxServer().user("tok1", "ix1", "\u73a9\u5bb6");
		server.pointAt(act);
		IXProxy.getInstance().setUserActionListener(new IXUserActionListener() {
			public void onLoginSuccess(IXUser u) { calls.add("login " + u.getChannelUserId() + " " + u.getIXToken() + " " + u.getPayChannel()); }
			public void onLoginFail(String reason) { calls.add("fail " + reason); }
			public void onLoginOut() { calls.add("out"); }
		});
		// Launch runs last, after the server and the listener are in place.
		ix.launchActivityCreate(act);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static <T> T await(Callable<T> done) throws Exception {
		// Each round drains the main looper, evaluates the Callable and sleeps 10 ms, for up to
		// five seconds.
		for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = done.call();
			// A result counts as done when it is non-null and not Boolean.FALSE. The Callable can
			// therefore return either a found value or a Boolean.
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			// Fails with "timed out" only after a round past the deadline.
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** The plug-in's event 1 for a signed-in channel user; waits for the IX check's answer. */
	private String signIn(String token) throws Exception {
		// Cleared first, so calls.get(0) is the answer to this sign-in.
		calls.clear();
		// The token is the UserInfo's first field and 1_10001 its second. The rest are left empty.
		SDKHelper.sendEvent(1, SDKHelper.toUserBundle(new UserInfo(token, "1_10001", "", "", "", "")));
		return await(() -> calls.isEmpty() ? null : calls.get(0));
	}

	private static IXUserGameData role() {
		IXUserGameData data = new IXUserGameData();
		data.setUserRoleId("r1");
		data.setUserRoleName("\u52c7\u8005");
		data.setUserRoleLevel("12");
		data.setUserZoneId("1");
		data.setUserZoneName("\u4e00\u533a");
		return data;
	}

	@Test
	public void launchStartsStatsPushAndTheConfiguredPlugin() {
		List<String> started = new ArrayList<>();
		// Drains every service the application has started since setUp.
		for (Intent i; (i = shadowOf(act.getApplication()).getNextStartedService()) != null; ) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue(SessionManager.isInitialized());
		assertTrue(started.contains(ALocalService.class.getName()));
		assertTrue(SDKControler.getSDKPlugin() instanceof PriveTixPlugin);
		assertTrue(started.contains(ZhwBusService.class.getName()));
	}

	@Test
	public void loginIsCheckedOnTheIxServer() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, userLogin returns without marking the plug-in as logging in.
		// Once the network is restored, the same call sets mIsLogining.
		shadowOf(cm).setActiveNetworkInfo(null);
		ix.userLogin(act);
		assertFalse((Boolean) ReflectionHelpers.getField(SDKControler.getSDKPlugin(), "mIsLogining"));
		shadowOf(cm).setActiveNetworkInfo(network);
		ix.userLogin(act);
		assertTrue((Boolean) ReflectionHelpers.getField(SDKControler.getSDKPlugin(), "mIsLogining"));

		// A good token yields the IX account ix1, the token ixtix1 and the pay channel cgame.
		assertEquals("login ix1 ixtix1 cgame", signIn("tok1"));
		assertEquals("fail \u9a8c\u8bc1\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", signIn("tok2"));
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		signIn("tok1");
		ix.userLogout(act);
		assertEquals("out", calls.get(calls.size() - 1));
		assertNull(LoginManager.getInstance().getUser());
	}

	@Test
	public void roleDataIsKeptOnlyAfterLogin() throws Exception {
		// Before any sign-in, role data is refused with a toast and nothing is stored.
		ix.setUserGameData(act, role());
		assertEquals("\u60a8\u9700\u8981\u5148\u767b\u5f55\uff01", ShadowToast.getTextOfLatestToast());
		assertNull(LoginManager.getInstance().getGameData());

		signIn("tok1");
		IXUserGameData data = role();
		ix.setUserGameData(act, data);
		// assertSame shows LoginManager keeps the very object passed in.
		assertSame(data, LoginManager.getInstance().getGameData());
		// PlayerInfo's userId is the IX account, not the channel id.
		assertEquals("ix1", PlayerInfo.instance.userId);
		assertEquals("\u52c7\u8005", PlayerInfo.instance.roleName);
		assertEquals("12", PlayerInfo.instance.roleLevel);
		assertEquals("\u4e00\u533a", PlayerInfo.instance.zoneName);
	}

	@Test
	public void payOrdersOnTheIxServerAndTheAggregatorPays() throws Exception {
		// Refused with a toast for lack of a login, and again below for lack of role data. In both
		// cases no order reaches the server.
		ix.pay(act, payListener, "order7", "goods7", "\u91d1\u5e01", 600);
		assertEquals("\u8bf7\u5148\u767b\u5f55!", ShadowToast.getTextOfLatestToast());
		signIn("tok1");
		ix.pay(act, payListener, "order7", "goods7", "\u91d1\u5e01", 600);
		assertEquals("\u8bf7\u5148\u8bbe\u7f6e\u73a9\u5bb6\u6e38\u620f\u4fe1\u606f!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders.isEmpty());

		ix.setUserGameData(act, role());
		ix.pay(act, payListener, "order7", "goods7", "\u91d1\u5e01", 99);
		String orderId = await(() -> {
			String id = SDKHelper.toOutOrderIdBundle().getString(SDKHelper.KEY_OUT_ORDER_ID);
			return id.isEmpty() ? null : id; // "" until the order is taken
		});
		// The server's order records the channel user ix1 and the amount as the string 99.
		assertEquals("ix1", server.orders.get(orderId).get("channId"));
		assertEquals("99", server.orders.get(orderId).get("amount"));
		// the aggregator is asked for the same 99 fen, not for 0
		PayParams asked = ReflectionHelpers.getStaticField(SDKHelper.class, "sCurrentPay");
		assertEquals(99, new JSONObject(asked.getServerPayData()).getInt("price"));
		// The game's own order id travels as extraInfo. The listener is given the server's order
		// id instead.
		assertEquals("order7", server.orders.get(orderId).get("extraInfo"));
		// Event 3 with the current out-order id is the plug-in's success report, which the
		// listener turns into paid plus the order and user.
		SDKHelper.sendEvent(3, SDKHelper.toOutOrderIdBundle());
		assertEquals("paid " + orderId + " ix1", calls.get(calls.size() - 1));

		// a server that never signed the player in refuses the order
		IxServer other = new IxServer();
		// Re-points the app at the second server, which has no users, so the order it receives
		// fails.
		other.pointAt(act);
		ix.pay(act, payListener, "order8", "goods7", "\u91d1\u5e01", 600);
		// Waits for the last recorded call to be a payment failure and checks its reason.
		assertEquals("payfail \u4e0b\u5355\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355!", await(() -> calls.get(calls.size() - 1).startsWith("payfail") ? calls.get(calls.size() - 1) : null));
		other.stop();
	}

	@Test
	public void exitSendsTheLogAndReturnsThePluginsExit() {
		File log = new File(StatIo.getSessionFilePath(SessionManager.appContext));
		// The file is deleted and lastUploadTime zeroed, so its existence afterwards shows the
		// exit itself wrote it.
		log.delete();
		ReflectionHelpers.setStaticField(SessionManager.class, "lastUploadTime", 0L);
		// Records the exit result and whether the activity handed back is the one passed in.
		ix.applicationExit(act, (a, result) -> calls.add("exit " + result + " " + (a == act)));
		assertEquals("exit true true", calls.get(0));
		assertTrue(log.exists());
	}
}
