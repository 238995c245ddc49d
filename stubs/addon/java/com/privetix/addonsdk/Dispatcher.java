/*
 * Stand-in for the add-on APK's entry (outside sign-in and billing services), driven by the host's
 * FancyInvoker by reflection. It answers the host's bus requests (RequestInvokeEvent, function id
 * under "__key_function__") with a ResponInvokeEvent on the init listener:
 * - sign-in (1, 2) opens LoginActivity inside the host's container, which answers a uid;
 * - billing (4, 8, 12) answers unpaid; only a test's own call sets PAID;
 * - WeChat pay (100000) posts WxPayEvent PAY with the order and answers once PAY_BACK comes;
 * - anything else is acknowledged.
 * askHost(className, parameter), a test's own call, posts a CreateInstanceEvent bridge request.
 */
package com.privetix.addonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.privetix.protocols.event.bridge.BridgeEvent;
import com.privetix.protocols.event.bridge.CreateInstanceEvent;

import java.lang.reflect.Method;

import net.qualeren.jointops.protocols.ResponInvokeEvent;
import net.qualeren.jointops.protocols.WxPayEvent;

import org.json.JSONObject;

public class Dispatcher {
    /** Billing stand-in: payments answer unpaid unless a test sets this. */
    public static boolean PAID = false;
    /** What the host created for askHost. */
    public static Object HOST_INSTANCE;

    static Context sHost;
    static Context sAddon;
    static Object sListener;
    private static Dispatcher sInstance;
    private static String[] sContainers;
    private static String sApkKey;
    private static Bundle sParams;
    private static String sWxToken;

    public void initialize(Context host, Context addon, String[] containers, String apkKey, Bundle params, Object listener) {
        sHost = host;
        sAddon = addon;
        sContainers = containers;
        sApkKey = apkKey;
        sParams = params;
        sListener = listener;
        sInstance = this;
    }

    public void invoke(Context context, Intent intent, Object listener) {
    }

    public void postEvent(Context context, Object event, Object listener) {
        String name = event.getClass().getName();
        Object type = call(event, "getType");
        Bundle data = (Bundle) call(event, "getData");
        String token = (String) call(event, "getToken");
        if (name.endsWith(".RequestInvokeEvent")) {
            request(token, data);
        } else if (name.endsWith(".WxPayEvent") && WxPayEvent.PAY_BACK.equals(type) && sWxToken != null) {
            boolean paid = data.getInt("code") == 1;
            answer(sWxToken, paid ? 0 : 1, 3, paid ? order(data.getString("orderId")) : data.getString("msg"));
            sWxToken = null;
        }
    }

    private void request(String token, Bundle request) {
        int function = request.getInt("__key_function__");
        switch (function) {
            case 1:
            case 2:
                Intent intent = new Intent().setClassName(sHost, sContainers[0]);
                intent.putExtra("__target_activity_addonpath__", sApkKey);
                intent.putExtra("__target_activity_class__", LoginActivity.class.getName());
                intent.putExtra("callback_id", token);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sHost.startActivity(intent);
                break;
            case 4:
            case 8:
            case 12:
                answer(token, PAID ? 0 : 1, 3, PAID ? order(request.getString("thirdOrderId")) : sAddon.getString(R.string.zhw_unpaid));
                break;
            case 100000:
                sWxToken = token;
                JSONObject order = new JSONObject();
                try {
                    order.put("body", request.getString("productName", ""));
                    order.put("service", "wx_wap");
                    order.put("mch_id", sParams.getString("com.zhwsdk.appid", ""));
                    order.put("notify_url", "");
                    order.put("nonce_str", token);
                    order.put("out_trade_no", request.getString("thirdOrderId", ""));
                    order.put("mch_create_ip", "");
                    order.put("total_fee", request.getString("final_price", ""));
                    order.put("sign", request.getString("sign", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle pay = new Bundle();
                pay.putString("data", order.toString());
                post(new WxPayEvent(WxPayEvent.PAY, pay));
                break;
            default:
                answer(token, 0, 0, null);
        }
    }

    public Class<?> getActivityClass(Context context, Intent intent) {
        try {
            return sHost.getClassLoader().loadClass(sContainers[0]);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void attachActivity(Activity activity, Intent intent, Object listener) {
    }

    public void detachActivity() {
    }

    public void finalize() {
    }

    public void setHostInstance(Object instance) {
        HOST_INSTANCE = instance;
    }

    public static void askHost(String className, String parameter) {
        post(new BridgeEvent(new CreateInstanceEvent(className, parameter), sInstance));
    }

    /** The account's uid, kept in the add-on's settings; a new account gets the next one. */
    static String uid(String account) {
        SharedPreferences sp = sHost.getSharedPreferences("zhwaddon_accounts", 0);
        long uid = sp.getLong(account, 0);
        if (uid == 0) {
            uid = 10001 + sp.getAll().size();
            sp.edit().putLong(account, uid).commit();
        }
        return String.valueOf(uid);
    }

    static String order(String orderId) {
        return "{\"orderId\":" + JSONObject.quote(orderId) + "}";
    }

    static void answer(String token, int code, int type, String data) {
        Bundle result = new Bundle();
        result.putInt("result_code", code);
        result.putInt("result_type", type);
        result.putString("result_data", data);
        post(new ResponInvokeEvent("", token, result));
    }

    static void post(Object event) {
        try {
            Method m = sListener.getClass().getMethod("onResult", Object.class);
            m.setAccessible(true);
            m.invoke(sListener, event);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            return m.invoke(target);
        } catch (Exception e) {
            return null;
        }
    }
}
