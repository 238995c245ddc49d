/*
 * Singleton that runs a purchase in two stages. startPay checks that a user is logged in, that
 * game data is set, that a listener exists and that the price is positive. It then requests an
 * order from the server through OrderTask behind a cancellable loading dialog. When a non-empty
 * orderId comes back, it hands the order to the platform SDK's pay call. The platform reports
 * success later through PlatformManager's event handler, which calls onPaySuccess. That method
 * relies on the orderId, amount, context and listener fields left by the most recent startPay.
 */
package com.ixbevan.pay.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbevan.pay.bean.OrderBean;
import com.ixbevan.pay.task.OrderTask;
import com.ixbevan.pay.util.ClientInfo;
import com.ixbevan.pay.util.DialogHelper;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.stat.AStatAgent;

import java.util.HashMap;
import java.util.Map;

import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.SFPlatform;

public class PayManager {
	private static volatile PayManager instance = null;
	/**
	 * Shared between startPay and the OrderTask callbacks. It is assigned right after execute is
	 * called, and both onResult and onCancel dismiss it.
	 */
	private Dialog dialog;
	private IXPayListener payListener = null;
	private Context context;
	private String orderId;
	/**
	 * orderId and amount are kept from the latest order so that reportEvent and onPaySuccess can
	 * attach them. A newer startPay overwrites them.
	 */
	private String amount;

	private PayManager() {
	}

	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The checks run in a fixed order and the first one that fails shows a toast and stops,
	 * without calling the listener. For example, a price of 0 with a logged-in user, game data and
	 * a listener stops at the price check.
	 */
	private void startPay(final Activity activity, final IXPayListener listener, String productId, final int price, String productName, final String callbackInfo) {
		if (LoginManager.getInstance().getUser() == null) {
			Toast.makeText(activity, "\u8bf7\u5148\u767b\u5f55!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (LoginManager.getInstance().getGameData() == null) {
			Toast.makeText(activity, "\u8bf7\u5148\u8bbe\u7f6e\u73a9\u5bb6\u6e38\u620f\u4fe1\u606f!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener == null) {
			Toast.makeText(activity, "\u5ba2\u6237\u7aef\u652f\u4ed8\u56de\u8c03\u4e0d\u80fd\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (price <= 0) {
			Toast.makeText(activity, "\u91d1\u989d\u4e0d\u80fd\u4e3a0!", Toast.LENGTH_SHORT).show();
			return;
		}

		// The application context is stored for reportEvent, which skips reporting while this is
		// still null.
		context = activity.getApplicationContext();
		boolean isNetworkAvailable = ClientInfo.isNetworkAvailable(context);
		if (isNetworkAvailable) {
			// Set only when the network is available. When it is not, startPay returns without
			// calling the listener.
			payListener = listener;
			final OrderTask orderTask = new OrderTask(activity, new OrderTask.OrderCallback() {
				@Override
				public void onResult(OrderBean order) {
					dialog.dismiss();
					// A null order or an empty orderId, as left by a failed OrderBean parse, is
					// reported to the listener as a failure.
					if (order == null || TextUtils.isEmpty(order.orderId)) {
						Toast.makeText(activity, "\u4e0b\u5355\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355!", Toast.LENGTH_SHORT).show();
						listener.onFail("\u4e0b\u5355\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355!");
						return;
					}
					// Saved in the field so that onPaySuccess and reportEvent can refer to this
					// order.
					orderId = order.orderId;
					// start pay
					PayParams params = new PayParams();
					params.setOrderId(orderId);
					// price stays in the smallest unit, as the IX order has it.
					params.setPrice(price);
					IXUserGameData gameData = LoginManager.getInstance().getGameData();
					// The product id sent to the platform is callbackInfo, not the productId
					// argument.
					params.setProductId(callbackInfo);
					params.setProductName(productName);
					params.setServerId(gameData.getUserZoneId());
					params.setRoleId(gameData.getUserRoleId());
					// Same level rule as elsewhere: "30" becomes 30, and an empty or non-numeric
					// value becomes 1.
					params.setRoleLevel(!TextUtils.isEmpty(gameData.getUserRoleLevel()) && TextUtils.isDigitsOnly(gameData.getUserRoleLevel()) ? Integer.parseInt(gameData.getUserRoleLevel()) : 1);
					params.setRoleName(gameData.getUserRoleName());
					// ext1 repeats the server order id alongside setOrderId.
					params.setExt1(orderId);
					params.setExt2("");
					SFPlatform.pay(activity, params);
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
					Toast.makeText(activity, "\u4e0b\u5355\u88ab\u53d6\u6d88", Toast.LENGTH_SHORT).show();
					reportEvent("fail", "\u4e0b\u5355\u88ab\u53d6\u6d88");
					listener.onFail("\u4e0b\u5355\u88ab\u53d6\u6d88");
				}
			}, LoginManager.getInstance().getGameData());

			// The amount is kept as the decimal string of the integer price, for example 600
			// becomes "600", and is used both for the request and for stats.
			amount = String.valueOf(price);
			// Current time in whole seconds, from milliseconds divided by 1000 with the remainder
			// dropped.
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			// Positional arguments in this order: channel user id, product name, callbackInfo,
			// amount, productId, an empty string, and the time in seconds.
			orderTask.execute(LoginManager.getInstance().getUser().getChannelUserId(), productName, callbackInfo, amount, productId, "", time);
			dialog = DialogHelper.showLoadingDialog(activity, "\u83b7\u53d6\u8ba2\u5355\u4fe1\u606f\u4e2d\uff0c\n\u8bf7\u7a0d\u5019...", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					orderTask.cancel(true);
				}
			});
		}
	}

	/**
	 * Sends a "pay" stat event with the stored orderId and amount. Nothing is sent if startPay has
	 * never reached the network step.
	 */
	private void reportEvent(String status, String reason) {
		if (context != null) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("status", status);
			args.put("orderId", orderId);
			args.put("amount", amount);
			args.put("reason", reason);
			AStatAgent.event(context, "pay", args);
		}
	}

	public void validateListener(final Activity activity, final IXPayListener listener, String productId, String callbackInfo) {
		if (listener == null) {
			Toast.makeText(activity, "\u5ba2\u6237\u7aef\u652f\u4ed8\u56de\u8c03\u4e0d\u80fd\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * Public entry point that only reorders the arguments for startPay.
	 */
	public void pay(final Activity activity, final IXPayListener listener, String productId, String callbackInfo, String productName, final int price) {
		startPay(activity, listener, productId, price, productName, callbackInfo);
	}

	/**
	 * Builds the result from the last stored orderId and the current user. reportEvent passes the
	 * orderId as the reason, and the listener from the latest startPay is notified if one is set.
	 */
	public void onPaySuccess() {
		IXPayResult payResult = new IXPayResult(orderId, LoginManager.getInstance().getUser().getChannelUserId(), LoginManager.getInstance().getUser().getChannelUserName());
		reportEvent("ok", orderId);
		if (payListener != null) {
			payListener.onSuccess(payResult);
		}
	}
}
