/*
 * Robolectric tests for the host side that loads an add-on APK and talks to it over PrivetixBus.
 * Before each test AppProcess.restart acts as a new process, so the static state of the listed
 * classes starts fresh. start() initialises the platform with a game activity and registers this
 * test on the bus, whose onEvent overloads collect init and reply events in seen. The tests cover
 * AddonManager's choice between asset, installed and downloaded APKs, the update download, bus
 * events copied across class loaders and from a child process, add-on resources and package info,
 * callbacks, and the PackageInfoManager cache.
 */
package com.privetix.hostsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.privetix.hostsdk.api.PrivetixBus;
import com.privetix.hostsdk.api.PrivetixBusInitAllEvent;
import com.privetix.hostsdk.api.PrivetixBusInitSingleEvent;
import com.privetix.hostsdk.api.ProcessUtil;
import com.privetix.hostsdk.listener.DispatchListener;
import com.privetix.protocols.common.BusEventHelper;
import com.privetix.protocols.common.Utils;
import com.privetix.protocols.event.BusEvent;
import com.privetix.protocols.event.bridge.BridgeEvent;
import com.privetix.protocols.event.bridge.CreateInstanceEvent;
import com.privetix.protocols.updater.Updater;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import net.alvinex.sdk.api.SDKConfig;
import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.qualeren.jointops.protocols.Addon;
import net.qualeren.jointops.protocols.Keys;
import net.qualeren.jointops.protocols.RequestInvokeEvent;
import net.qualeren.jointops.protocols.ResponInvokeEvent;
import net.qualeren.jointops.sdk.api.Aipaipay;
import net.qualeren.jointops.sdk.api.WxPayActivity;
import net.qualeren.jointops.sdk.api.ZhwSubscriber;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import standin.AppProcess;
import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class AddonHostTest {
    /**
     * The asset-relative name used both for the installed and cached file paths and as the
     * PackageContextList key.
     */
    static final String KEY = "aipaipay/zhwaddon.apk";
    /**
     * The assertions expect versionCode 2 for this asset APK and 3 for NEWER_APK.
     */
    static final File ASSET_APK = new File("target/assets/aipaipay/zhwaddon.apk");
    static final File NEWER_APK = new File("target/addon/zhwaddon-newer.apk");
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in arrival order by the onEvent overloads; tests index it, for example element 0 as
     * the single-init event and element 1 as the init-all event.
     */
    final List<Object> seen = new ArrayList<>();
    final List<Bundle> platformEvents = new ArrayList<>();
    Activity game;

    /**
     * Once start() registers this object on PrivetixBus, each overload receives posted events of
     * its parameter type.
     */
    public void onEvent(PrivetixBusInitSingleEvent e) { seen.add(e); }
    public void onEvent(PrivetixBusInitAllEvent e) { seen.add(e); }
    public void onEvent(ResponInvokeEvent e) { seen.add(e); }

    @Before
    public void newProcess() throws Exception {
        // The listed classes get fresh static state, as if the app had been killed and started
        // again; the second update test calls this mid-test for exactly that reason.
        AppProcess.restart(PrivetixBus.class, InvokerWraper.class, PackageContextList.class, PackageInfoManager.class,
                Aipaipay.class, SDKControler.class, SDKHelper.class, ProcessUtil.class);
    }

    /** The aggregator starts its plug-in, which starts Aipaipay; the device runs the bus service it asks for. */
    void start() {
        // get() returns the activity without running its lifecycle callbacks; it only serves as
        // the game's Activity for init.
        game = Robolectric.buildActivity(Activity.class).get();
        // Each platform callback stores its code inside its own data bundle before keeping it.
        SFPlatform.init(game, new SDKConfig(), (code, data) -> {
            data.putInt("code", code);
            platformEvents.add(data);
        });
        PrivetixBus.register(this);
    }

    boolean ready() {
        // The add-on counts as started once any init-all event has arrived.
        return seen.stream().anyMatch(e -> e instanceof PrivetixBusInitAllEvent);
    }

    void until(BooleanSupplier done) throws Exception {
        AppProcess.until(app, done);
    }

    /**
     * A bundle holding only the function code; callers add further fields where a function needs
     * them.
     */
    static Bundle request(int function) {
        Bundle b = new Bundle();
        b.putInt(Keys.KEY_FUNCTION, function);
        return b;
    }

    /**
     * The installed copy, index 0 in the add-on directory, next to the cache path where a
     * downloaded update waits.
     */
    File installed() { return new File(Utils.getAbsolutePathInDir(app, KEY, 0)); }
    File cached() { return new File(Utils.getAbsolutePathInCache(app, KEY)); }

    int version(File apk) {
        // Reads versionCode from the APK file itself, so it tells the installed and cached copies
        // apart even when they share a package name.
        return app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode;
    }

    @Test
    public void addonStartsAndQueuedRequestsGoOut() throws Exception {
        start();
        List<Bundle> results = new ArrayList<>();
        // Invoked before the add-on has finished starting: the result must arrive once it is
        // ready, and the install from the assets must leave version 2.
        Aipaipay.invoke(request(Addon.FUNCTION_SET_USER_ID), results::add);
        until(() -> !results.isEmpty());
        assertEquals(Addon.RESULT_CODE_SUCCESS, results.get(0).getInt(Addon.RESULT_KEY_CODE));
        assertTrue(((PrivetixBusInitSingleEvent) seen.get(0)).isSuccess());
        assertTrue(((PrivetixBusInitAllEvent) seen.get(1)).isSuccess("zhwaddon.apk"));
        assertEquals(2, version(installed()));
    }

    @Test
    public void newerAddonIsDownloadedAndInstalledAtNextStart() throws Exception {
        FileServer server = new FileServer();
        server.put("/zhwaddon.apk", Files.readAllBytes(NEWER_APK.toPath()));
        // The check URL answers with versionCode 3 and the download address, and it is stored in
        // the updater preferences before start so the first run uses it.
        server.put("/check", ("{\"versionCode\":3,\"url\":\"" + server.url("/zhwaddon.apk") + "\"}").getBytes());
        app.getSharedPreferences(Updater.PREFS_NAME, 0).edit().putString(Updater.KEY_UPDATE_URL, server.url("/check")).commit();
        start();
        // The first run keeps version 2 installed and only downloads 3 into the cache.
        until(() -> ready() && cached().exists());
        assertEquals(2, version(installed()));
        assertEquals(3, version(cached()));

        newProcess();
        seen.clear();
        // The next start must promote the cached 3 and delete the cache file.
        start();
        until(this::ready);
        assertEquals(3, version(installed()));
        assertFalse(cached().exists());
        Thread.sleep(200); // the second check finds nothing newer
        // The APK was fetched only once across both runs.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("GET /zhwaddon.apk")).count());
        server.stop();
    }

    @Test
    public void versionRulesForCopyingAndPromotingTheAddon() throws Exception {
        AddonManager m = new AddonManager(app, "aipaipay/zhwaddon", "aipaipaydex/zhwaddon", null);
        m.setup();
        // The first setup has nothing installed and copies the asset APK.
        assertTrue("nothing installed: copied from the assets", m.hasNewVersion() && installed().exists());
        m = new AddonManager(app, "aipaipay/zhwaddon", "aipaipaydex/zhwaddon", null);
        m.setup();
        // The asset version equals the installed one, so this setup is expected to report no new
        // version.
        assertFalse("the assets' versionCode is not newer", m.hasNewVersion());

        cached().getParentFile().mkdirs();
        Files.copy(NEWER_APK.toPath(), cached().toPath());
        m = new AddonManager(app, "aipaipay/zhwaddon", "aipaipaydex/zhwaddon", null);
        m.setup();
        // A cached 3 newer than the installed 2 is promoted and its cache file removed.
        assertTrue(m.hasNewVersion());
        assertEquals(3, version(installed()));
        assertFalse(cached().exists());

        Files.copy(ASSET_APK.toPath(), cached().toPath());
        m = new AddonManager(app, "aipaipay/zhwaddon", "aipaipaydex/zhwaddon", null);
        m.setup();
        // A cached 2 is older than the installed 3, so nothing changes and the cache file stays.
        assertFalse("an older download and older assets leave the installed one", m.hasNewVersion());
        assertEquals(3, version(installed()));
        assertTrue(cached().exists());
    }

    @Test
    public void busCarriesHostEventsToTheAddonAndItsRepliesBack() throws Exception {
        start();
        until(this::ready);
        // The reply is read right after post, without waiting, so the add-on is expected to answer
        // on the same call, with the request's token "7".
        PrivetixBus.post(new RequestInvokeEvent("", "7", request(Addon.FUNCTION_GAME_PAUSE_OR_FINISH)));
        ResponInvokeEvent reply = (ResponInvokeEvent) seen.get(seen.size() - 1);
        assertEquals("7", reply.getToken());
        assertEquals(Addon.RESULT_CODE_SUCCESS, ((Bundle) reply.getData()).getInt(Addon.RESULT_KEY_CODE));

        Bundle order = request(Addon.HANDLE_WX_PAY);
        order.putString("thirdOrderId", "o-1");
        PrivetixBus.post(new RequestInvokeEvent("", "8", order));
        // The WeChat pay function must start WxPayActivity, passing thirdOrderId in its JSON data
        // as out_trade_no.
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals(WxPayActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals("o-1", new JSONObject(wx.getStringExtra("data")).getString("out_trade_no"));

        // Dispatcher is loaded through the add-on's own class loader. Asked for the host's
        // subscriber class by name, it must hold an instance of that class.
        Class<?> dispatcher = PackageContextList.get(KEY).getClassLoader().loadClass("com.privetix.addonsdk.Dispatcher");
        dispatcher.getMethod("askHost", String.class, String.class).invoke(null, ZhwSubscriber.class.getName(), null);
        assertTrue(dispatcher.getField("HOST_INSTANCE").get(null) instanceof ZhwSubscriber);
    }

    @Test
    public void xmlInflaterTurnsTheAddonManifestIntoText() throws Exception {
        byte[] xml;
        try (ZipFile apk = new ZipFile(ASSET_APK)) {
            xml = apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes();
        }
        // the tags follow each other with no newline between them
        String text = new String(new XMLInflater(xml).getContent());
        assertTrue(text, text.startsWith("<manifest ") && text.contains("package=\"com.privetix.addonsdk\""));
        assertTrue(text, text.contains(">    <activity name=\".LoginActivity\">"));
        // The text must end with the closing tag, two spaces, then a "(line a-b)" range.
        assertTrue(text, text.matches("(?s).*</manifest>  \\(line \\d+-\\d+\\)"));
    }

    @Test
    public void busEventsAreCopiedAcrossClassLoaders() throws Exception {
        ClassLoader host = app.getClassLoader();
        // Child-first for com.privetix. and net.qualeren. classes, so the add-on's event classes
        // differ from the host's (asserted just below) as they would on a device.
        ClassLoader addon = new URLClassLoader(new URL[] {ASSET_APK.toURI().toURL()}, host) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null && (name.startsWith("com.privetix.") || name.startsWith("net.qualeren."))) {
                        c = findClass(name); // the add-on's own copies first, as on a device
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
        Bundle data = new Bundle();
        Object theirs = addon.loadClass(ResponInvokeEvent.class.getName()).getConstructor(String.class, String.class, Bundle.class).newInstance("", "5", data);
        assertNotSame(ResponInvokeEvent.class, theirs.getClass());
        // A foreign-loader instance is still recognised as a bus event, and a plain String is not.
        assertTrue(BusEventHelper.isBusEvent(theirs, host));
        assertFalse(BusEventHelper.isBusEvent("text", host));
        // Cloning rebuilds the event from the host's class while keeping the same Bundle instance
        // (assertSame) and its token.
        ResponInvokeEvent ours = BusEventHelper.cloneBusEvent(theirs, host);
        assertEquals("5", ours.getToken());
        assertSame(data, ours.getData());

        Object create = addon.loadClass(CreateInstanceEvent.class.getName()).getConstructor(String.class, String.class).newInstance("a.B", "p");
        Object bridge = addon.loadClass(BridgeEvent.class.getName()).getConstructor(Object.class, Object.class).newInstance(create, data);
        // A BridgeEvent is cloned together with its nested CreateInstanceEvent, and its fancy
        // object is passed through as the same reference.
        BridgeEvent copy = BusEventHelper.cloneBusEvent(bridge, host);
        assertEquals("p", ((CreateInstanceEvent) copy.getDoWhatEvent()).getParameter());
        assertSame(data, copy.getFancyObj());

        HashMap<String, Boolean> results = new HashMap<>();
        results.put("zhwaddon.apk", true);
        // Cloning an event already built from host classes must also keep its fields, such as the
        // add-on dir and per-APK results.
        PrivetixBusInitAllEvent all = BusEventHelper.cloneBusEvent(new PrivetixBusInitAllEvent("aipaipay", results), host);
        assertEquals("aipaipay", all.getToAddonDir());
        assertTrue(all.isSuccess("zhwaddon.apk"));

        RequestInvokeEvent sent = new RequestInvokeEvent("", "9", data);
        sent.setToAddonDir("aipaipay");
        // Wrapping into an Intent and unwrapping again keeps the token and the target dir, and
        // does not mark the data as lost.
        RequestInvokeEvent got = BusEventHelper.unWrapBusEvent(BusEventHelper.wrapBusEvent(sent));
        assertEquals("9", got.getToken());
        assertEquals("aipaipay", got.getToAddonDir());
        assertFalse(got.isLostData());
    }

    @Test
    public void addonContextFindsItsResourcesAndPackage() throws Exception {
        AddonManager m = new AddonManager(app, "aipaipay/zhwaddon", "aipaipaydex/zhwaddon", null);
        m.setup();
        PackageContext context = m.getPackageContext();
        PackageContextList.put(KEY, context);
        // Resolving with the add-on's ui package name; after the context is removed and put back,
        // the shorter lookup by key alone must give the same id.
        int id = PackageContextList.getResId("com.privetix.addonsdk.ui", KEY, "string", "zhw_login");
        assertEquals("登录", context.getResources().getString(id));
        PackageContextList.remove(KEY);
        PackageContextList.put(KEY, context);
        assertEquals(id, PackageContextList.getResId(KEY, "string", "zhw_login"));
        // An unknown name and an unknown key both give 0.
        assertEquals(0, PackageContextList.getResId(KEY, "string", "no_such_name"));
        assertEquals(0, PackageContextList.getResId("aipaipay/other.apk", "string", "zhw_login"));

        // The add-on context's package manager answers both for the add-on package (version 2) and
        // for the host's own package.
        assertEquals(2, context.getPackageManager().getPackageInfo("com.privetix.addonsdk", 0).versionCode);
        assertEquals(app.getPackageName(), context.getPackageManager().getPackageInfo(app.getPackageName(), 0).packageName);
    }

    @Test
    public void childProcessEventsGoToTheAppOnly() throws Exception {
        start();
        until(this::ready);
        // Forcing the child-process flag makes a post go out as a broadcast as well as to local
        // subscribers.
        ReflectionHelpers.setStaticField(ProcessUtil.class, "isAnotherProcess", true); // as in the app's child process
        seen.clear();
        PrivetixBus.post(new ResponInvokeEvent("", "6", new Bundle()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        // The broadcast is limited to this app's package.
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals("posted here, then again by the main process's receiver", 2, seen.size());

        // an event the main process can't rebuild (no public constructor) is dropped
        app.sendBroadcast(BusEventHelper.wrapBusEvent(new BusEvent("note") {})
                .setData(Uri.parse("aipaibus://" + app.getPackageName())).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
    }

    @Test
    public void addonsLoadWithoutABundleAndEachTakesItsOwnCallback() throws Exception {
        List<Object> inits = new ArrayList<>();
        DispatchListener listener = new DispatchListener() {
            public void onAction(Bundle value) {}
            public void onResult(Object result) { inits.add(result); }
        };
        InvokerWraper.initialize("aipaipay", "zhwaddon.apk", null, app, null, listener);
        until(() -> inits.size() == 1);
        // A name without ".apk" is expected to resolve to the same APK, and the second init must
        // report code 0.
        InvokerWraper.initialize("aipaipay", "zhwaddon", null, app, null, listener); // a second add-on: the same APK
        until(() -> inits.size() == 2);
        assertEquals(0, ((FancyInvoker.InitedResult) inits.get(1)).code);

        // An id is freed on purpose so the test knows which ids come next. After invoke has run on
        // the main looper, the two following ids must be gone as well.
        long id = ActivityCallbackManager.addCallback(listener);
        ActivityCallbackManager.removeCallback(id);
        InvokerWraper.invoke(new Intent(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("each add-on took its own callback", ActivityCallbackManager.removeCallback(id + 1));
        assertNull(ActivityCallbackManager.removeCallback(id + 2));
    }

    @Test
    public void packageInfoCacheFollowsTheApkAndTheSystem() throws Exception {
        // Installs the asset APK so the cache is first filled from version 2.
        new AddonManager(app, "aipaipay/zhwaddon", "aipaipaydex/zhwaddon", null).setup();
        String apk = installed().getPath();
        assertEquals(2, PackageInfoManager.read(app, apk, 0).versionCode);

        // the APK is deleted and its cache cleared; a newer one comes at the same path
        installed().delete();
        // Clearing the entry for this path forces the next read to look at the replacement file,
        // which must report 3.
        PackageInfoManager.clear(apk);
        Files.copy(NEWER_APK.toPath(), installed().toPath());
        assertEquals(3, PackageInfoManager.read(app, apk, 0).versionCode);

        // after a system update the cache written before it is not read
        newProcess();
        // The .pki files are overwritten with bytes that cannot be read back as package info.
        // After the fingerprint changes, read must ignore them and still report 3 from the APK.
        for (File f : installed().getParentFile().listFiles((dir, name) -> name.endsWith(".pki"))) {
            Files.write(f.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8}); // the older system's Parcel bytes
        }
        ShadowBuild.setFingerprint("updated/system/build");
        assertEquals(3, PackageInfoManager.read(app, apk, 0).versionCode);
    }
}
