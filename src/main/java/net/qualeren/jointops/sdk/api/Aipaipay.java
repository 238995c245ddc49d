/*
 * Public entry point of the host SDK. initialize sets up the plugin bus and starts an addon update
 * check. Each other call builds a request Bundle with an Addon function ID and hands it to invoke,
 * which files request and listener under a new callback ID in sRequestMap and sResponMap while
 * holding sLocker. ZhwSubscriber later drains sRequestMap when the bus reports the addon load
 * result, and matches replies to listeners by that ID.
 */
package net.qualeren.jointops.sdk.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.privetix.hostsdk.api.PrivetixBus;
import com.privetix.protocols.updater.Updater;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.qualeren.jointops.protocols.Addon;
import net.qualeren.jointops.protocols.Constants;
import net.qualeren.jointops.protocols.Keys;

public final class Aipaipay {
    protected static final String TAG = Aipaipay.class.getSimpleName();

    /**
     * Only advanced by incrementAndGet, so the first callback ID is 1, then 2, and so on.
     */
    private final static AtomicLong sCallbackId = new AtomicLong(0);

    private static ZhwSubscriber sSubscriber;
    private static Map<String, Bundle> sConfigMap;

    public static Application sApplication;
    /**
     * Plain HashMaps shared with ZhwSubscriber, so every access holds sLocker.
     */
    static final Map<Long, Bundle> sRequestMap = new HashMap<>();// invoke队列
    static final Map<Long, IOnResultListener> sResponMap = new HashMap<>();
    static final Object sLocker = 1;

    /**
     * 初始化方法,建议在Application.onCreate()中初始化
     */
    public static void initialize(Application application, Bundle params) {
        // The app ID comes from params first, then from manifest meta-data; with neither,
        // initialize returns before setting any static state or starting the update.
        String clientId = params.getString(Keys.APP_ID);
        if (TextUtils.isEmpty(clientId)) {
            clientId = getClientId(application);
            if (TextUtils.isEmpty(clientId))
                return;
            params.putString(Keys.APP_ID, clientId);
        }
        // The params Bundle, now holding APP_ID, is stored under the addon APK file name as the
        // bus config.
        Map<String, Bundle> configMap = new HashMap<>();
        configMap.put(Constants.ADDON_APK_NAME, params);

        sApplication = application;
        sConfigMap = configMap;
        _init();

        update(clientId);
    }


    private static void update(String clientId) {
        String cachePath = Constants.ADDON_DIR + "/" + Constants.ADDON_APK_NAME;
        final Updater updater = new Updater(sApplication, clientId, cachePath);
        updater.checkUpdate(new Updater.IOnCheckUpdateResultListener() {
            @Override
            public void onCheckUpdateResult(int code, String apkurl) {
                // Only a result code of 0 starts the download; other codes are dropped.
                if (code == 0) {
                    updater.dowaload(null);
                }
            }
        });
    }

    private static void _init() {
        PrivetixBus.init(sApplication, ZhwBusService.class, sConfigMap);
        // Created once and registered only when the bus does not already hold it, so the _init
        // call in every invoke adds no duplicate subscriber.
        if (sSubscriber == null)
            sSubscriber = new ZhwSubscriber();
        if (!PrivetixBus.isRegistered(sSubscriber))
            PrivetixBus.register(sSubscriber);
    }

    private static String getClientId(Context context) {
        String client_id = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // With no meta-data or no such entry, the exception is caught and the empty string
            // returned, so initialize stops early.
            Object value = appInfo.metaData.get(Keys.APP_ID);
            client_id = value.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client_id;
    }

    /**
     * 在使用回调方式时,所有的请求都需要调用此方法,回调结果通过IOnResultListener返回
     */
    public static long invoke(Bundle request, IOnResultListener listener) {
        Long callbackId;
        synchronized (sLocker) {
            // ID, request and listener are stored in one locked step, so ZhwSubscriber never finds
            // a request without its listener entry; a null listener just gets no result.
            callbackId = sCallbackId.incrementAndGet();
            sRequestMap.put(callbackId, request);
            sResponMap.put(callbackId, listener);
        }
        // The request is not sent here; it stays queued until ZhwSubscriber gets a bus init event,
        // and the returned ID keys both maps.
        _init();
        return callbackId;
    }

    public static void pay(Bundle bundle, IOnResultListener listener) {
        // Writes the function ID into the caller's own Bundle, replacing any KEY_FUNCTION already
        // there.
        bundle.putInt(Keys.KEY_FUNCTION, Addon.FUNCTION_PAY);
        invoke(bundle, listener);
    }

    public static void toZhw(){
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.KEY_FUNCTION, Addon.FUNCTION_TO_ZHW);
        invoke(bundle, null);
    }

    /**
     * 购买金币
     *
     * @param count    购买金币数量
     * @param userId   用户ID
     * @param listener 购买结果回调
     */
    public static void charge(int count, String userId, IOnResultListener listener) {
        Bundle request = new Bundle();
        request.putInt(Keys.KEY_FUNCTION, Addon.MISSION_CHARGE);
        request.putInt(Keys.COIN_COUNT, count);
        request.putString(Keys.USER_ID, userId);
        invoke(request, listener);
    }

    public static void setUserId(String userId) {
        Bundle bundle = new Bundle();
        bundle.putInt(Keys.KEY_FUNCTION, Addon.FUNCTION_SET_USER_ID);
        bundle.putString(Keys.USER_ID, userId);
        invoke(bundle, null);
    }

    public static void levelUp(int level, String userId, IOnResultListener listener) {
        Bundle request = new Bundle();
        request.putInt(Keys.KEY_FUNCTION, Addon.MISSION_LEVEL_UP);
        request.putInt(Keys.LEVEL, level);
        request.putString(Keys.USER_ID, userId);
        invoke(request, listener);
    }

    public static void gameStart() {
        Bundle request = new Bundle();
        request.putInt(Keys.KEY_FUNCTION, Addon.FUNCTION_GAME_PAUSE_OR_FINISH);
        request.putInt(Keys.GAME_STATUS, Addon.GAME_START);
        invoke(request, null);
    }

    public static void loginAuto(IOnResultListener listener) {
        Bundle request = new Bundle();
        request.putInt(Keys.KEY_FUNCTION, Addon.FUNCTION_LOGIN_AUTO);
        invoke(request, listener);
    }

    public static void showLoginDialog(IOnResultListener listener) {
        Bundle request = new Bundle();
        request.putInt(Keys.KEY_FUNCTION, Addon.FUNCTION_LOGIN_WIN);
        invoke(request, listener);
    }

}
