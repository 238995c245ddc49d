/*
 * Drives the game's SDK entry points on GameHelper from end to end under Robolectric, and checks
 * what reaches the add-on's screen, the IX server and the engine. Before each test,
 * AppProcess.restart resets the listed SDK classes and GameEngine gets a new process. An IxServer
 * holding one account is then pointed at the app before GameEngine.start runs. logIn is the first
 * step most tests share: it asks for a login, waits for the container the add-on starts, fills in
 * the account on its screen and waits until GameEngine.calls records a call. The tests then assert
 * on those recorded strings.
 */
package com.hg.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hg.game.GameHelper;
import com.hg.game.GameEngine;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.handler.LoginManager;
import com.ixbevan.pay.handler.PayManager;
import com.ixbevan.pay.handler.PlatformManager;
import com.ixbevan.stat.session.PlayerInfo;
import com.privetix.hostsdk.InvokerWraper;
import com.privetix.hostsdk.PackageContextList;
import com.privetix.hostsdk.PackageInfoManager;
import com.privetix.hostsdk.api.PrivetixBus;

import java.util.function.BooleanSupplier;

import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.api.ZhwContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.AppProcess;
import standin.IxServer;

/**
 * The engine's SDK calls through the whole chain: GameHelper → GameProxy → SDKAn_Base → IXProxy →
 * SFPlatform → PriveTixPlugin → the add-on, and back to the engine through NativeFuncHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameEngine.Sdk.class)
public class GameSdkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken when the test object is built, before startGame runs. GameHelper is not among the
	 * classes AppProcess.restart resets.
	 */
	private final GameHelper game = GameHelper.getInstance();
	private IxServer server;

	@Before
	public void startGame() throws Exception {
		// a new process: the app's statics as a fresh start leaves them
		AppProcess.restart(IXProxy.class, PlatformManager.class, LoginManager.class, PayManager.class, SDKControler.class,
				SDKHelper.class, PrivetixBus.class, InvokerWraper.class, PackageContextList.class, PackageInfoManager.class, Aipaipay.class);
		// The server is created and pointed at the app between resetting the engine and starting
		// it, so the app is already aimed at it when the engine starts.
		GameEngine.newProcess();
		server = new IxServer().user("10001", "ix1", "\u73a9\u5bb6"); // the add-on's first account
		server.pointAt(app);
		GameEngine.start();
	}

	@After
	public void stop() {
		// Each test builds its own server in startGame, so this one is stopped before the next
		// test starts.
		server.stop();
	}

	private void until(BooleanSupplier done) throws Exception {
		// Every wait in this class goes through AppProcess.until with the application.
		AppProcess.until(app, done);
	}

	/** Waits for the add-on's login screen, opened in the container. */
	private <T extends Activity> T loginScreen(Class<T> container) throws Exception {
		// A lambda can only capture effectively final locals, so the matching intent is kept in
		// this one-slot array.
		Intent[] opened = new Intent[1];
		until(() -> {
			// Each poll drains every activity started since the last poll. Intents for other
			// activities are dropped, and if several container intents arrive, the last one wins.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
				if (i.getComponent().getClassName().equals(ZhwContainerActivity.class.getName()))
					opened[0] = i;
			return opened[0] != null;
		});
		// The requested class is built with the add-on's own intent, so the subclass Container can
		// stand where ZhwContainerActivity was asked for. setup() runs create, start and resume.
		return Robolectric.buildActivity(container, opened[0]).setup().get();
	}

	/** The engine asks for the login; the player signs in as alice on the add-on's screen. */
	private Activity logIn() throws Exception {
		game.DoLogin(1);
		Activity container = loginScreen(ZhwContainerActivity.class);
		// The add-on's screen is the first child of the content view. Child 0 takes the account
		// name and child 1 is clicked to submit it.
		ViewGroup screen = (ViewGroup) ((ViewGroup) container.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) screen.getChildAt(0)).setText("alice");
		screen.getChildAt(1).performClick();
		// Returns once the engine has recorded its first call, which is the login result.
		until(() -> !GameEngine.calls.isEmpty());
		return container;
	}

	@Test
	public void loginReachesTheAddonAndTheEngineGetsTheAccount() throws Exception {
		// After the login the container is finishing, so the add-on closes its own screen.
		assertTrue(logIn().isFinishing());
		// the add-on's uid, checked on the IX server, comes back as the IX account and token
		assertTrue(server.requests.contains("/pm/checktoken"));
		// 268 is the same value QuerySDKType returns in roleDataLogoutAndChannelType. ix1 and
		// ixtix1 are the account and token the server gives for uid 10001.
		assertEquals("login 268 ix1 ixtix1 ix1", GameEngine.calls.get(0));
	}

	@Test
	public void payReachesTheAddonAndOnlyAPaidOneReachesTheEngine() throws Exception {
		logIn();
		// The login call is cleared, so the emptiness check after the first pay sees only pay
		// results.
		GameEngine.calls.clear();
		game.DoSetExtData("roleId", "r1");
		game.DoSetExtData("roleName", "\u52c7\u8005");
		game.DoSetExtData("zoneId", "1");
		// DoSetExtData only stores the fields. TakeAction(100) hands them on, as the PlayerInfo
		// checks in roleDataLogoutAndChannelType show, and IXProxy refuses a pay until role data
		// is set.
		game.TakeAction(100);
		game.DoPay("\u91d1\u5e01", "order7", 600);
		// The order is placed on the server, but the add-on does not report it paid. The toast is
		// the only sign, and the engine gets no call.
		until(() -> "\u652f\u4ed8\u672a\u5b8c\u6210".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.orders.size());
		assertTrue(GameEngine.calls.isEmpty());

		// Dispatcher lives in the add-on APK, so it is loaded through that package's class loader
		// rather than the test's. Setting its static PAID makes the next payment succeed.
		Class<?> dispatcher = PackageContextList.get("aipaipay/zhwaddon.apk").getClassLoader().loadClass("com.privetix.addonsdk.Dispatcher");
		dispatcher.getField("PAID").setBoolean(null, true);
		game.DoPay("\u91d1\u5e01", "order8", 650);
		until(() -> !GameEngine.calls.isEmpty());
		// The 650 passed to DoPay comes back divided by 100, as 6.5. order8 fills all three order
		// fields.
		assertEquals("pay 0 order8 order8 order8 6.5", GameEngine.calls.get(0));
	}

	@Test
	public void roleDataLogoutAndChannelType() throws Exception {
		// Checked before any login, so the type does not depend on a signed-in user.
		assertEquals(268, game.QuerySDKType());
		logIn();
		game.DoSetExtData("roleName", "\u6cd5\u5e08");
		game.DoSetExtData("roleLevel", "12");
		game.DoSetExtData("zoneName", "\u4e00\u533a");
		game.TakeAction(100);
		// The role data is applied on the main looper, so the looper is drained before PlayerInfo
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\u6cd5\u5e08", PlayerInfo.instance.roleName);
		assertEquals("12", PlayerInfo.instance.roleLevel);
		assertEquals("\u4e00\u533a", PlayerInfo.instance.zoneName);
		game.DoSetExtData("roleLevel", "13");
		// Action 7 also carries the changed level, here 13, through to the game data LoginManager
		// keeps.
		game.TakeAction(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13", LoginManager.getInstance().getGameData().getUserRoleLevel());

		// logging out tells the engine and opens the login screen again
		game.DoLogout();
		loginScreen(ZhwContainerActivity.class);
		assertEquals("logout 0", GameEngine.calls.get(GameEngine.calls.size() - 1));
		// The engine's last call is the logout and LoginManager no longer holds a user.
		assertNull(LoginManager.getInstance().getUser());
	}

	/** The container, counting the views its own Activity makes. */
	public static class Container extends ZhwContainerActivity {
		int ownViews;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar); // the theme the manifest gives the app's container
			super.onCreate(savedInstanceState);
		}

		@Override
		public View super_onCreateView(String name, Context context, AttributeSet attrs) {
			// Counts every call that reaches the activity's own view creation instead of the
			// add-on's.
			ownViews++;
			return super.super_onCreateView(name, context, attrs);
		}
	}

	@Test
	public void everyViewCreationGoesToTheAddonScreen() throws Exception {
		game.DoLogin(1);
		// Container is started with the add-on's intent, so the add-on's screen is attached to it.
		Container container = loginScreen(Container.class);
		// the add-on's screen makes its views itself, without its super
		container.onCreateView("View", container, null);
		container.onCreateView("View", container, null);
		// Both direct calls were handled without falling through to super_onCreateView, so the
		// count stays at zero.
		assertEquals(0, container.ownViews);
	}
}
