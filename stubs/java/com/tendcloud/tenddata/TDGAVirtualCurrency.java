package com.tendcloud.tenddata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for TalkingData's charge tracking: keeps each order requested and whether it was
 * reported paid.
 */
public class TDGAVirtualCurrency {
	public static final Map<String, String> orders = new LinkedHashMap<String, String>();

	public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
			double virtualAmount, String payType) {
		orders.put(orderId, iapId + " " + amount + " " + currency + " " + virtualAmount + " " + payType);
	}

	public static void onChargeSuccess(String orderId) {
		orders.put(orderId, orders.get(orderId) + " paid");
	}
}
