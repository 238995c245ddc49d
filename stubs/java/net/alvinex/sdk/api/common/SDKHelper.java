package net.alvinex.sdk.api.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.UserInfo;

/**
 * Stand-in for the channel aggregator's helper: hands a plug-in's events to the game's
 * IEventHandler (on the main thread) and builds their bundles. request() goes to the
 * aggregator's own sign-in server, which is not rebuilt: nothing is sent.
 */
public class SDKHelper {
	public static final String KEY_USER = "key_user";
	public static final String KEY_MSG = "key_msg";
	public static final String KEY_OUT_ORDER_ID = "key_out_order_id";
	private static IEventHandler sEventHandler;
	private static PayParams sCurrentPay;

	public static void setEventHandler(IEventHandler handler) {
		sEventHandler = handler;
	}

	public static void setCurrentPay(PayParams params) {
		sCurrentPay = params;
	}

	public static void sendEvent(final int code, final Bundle data) {
		final IEventHandler handler = sEventHandler;
		if (handler == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			handler.handleEvent(code, data);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.handleEvent(code, data);
				}
			});
		}
	}

	public static Bundle toMsgBundle(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_MSG, msg);
		return bundle;
	}

	public static Bundle toUserBundle(UserInfo user) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_USER, user);
		return bundle;
	}

	/**
	 * The order id of the payment under way.
	 */
	public static Bundle toOutOrderIdBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_OUT_ORDER_ID, sCurrentPay == null ? "" : sCurrentPay.getOrderId());
		return bundle;
	}

	public static void request(Hashtable<String, Object> params) {
	}
}
