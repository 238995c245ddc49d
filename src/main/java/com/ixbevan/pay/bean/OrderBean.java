/*
 * Parses the server reply to an order request. When ret is "ok", the data field is decrypted with
 * the caller's token, and its orderId, time, mpCallback and ext values are copied into the public
 * fields. A field keeps its empty default when its key is missing or null. Any parse or decrypt
 * exception is logged and swallowed, so PayManager spots a failed order by an empty orderId.
 */
package com.ixbevan.pay.bean;

import android.text.TextUtils;

import com.ixbevan.pay.util.ClientInfo;
import com.ixbevan.pay.util.IxLogger;

import org.json.JSONObject;

public class OrderBean {
	private static String TAG = "APOrderBean";
	public String orderId = "";//订单号.
	public String time = "";
	public String mpCallback = "";
	public String ext = "";

	public void parseOrder(String token, String data) {
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject json = new JSONObject(data);

				if (!json.isNull("ret")) {
					final String ret = json.getString("ret");
					if ("ok".equals(ret)) {
						if (!json.isNull("data")) {
							String clearData = ClientInfo.decrypt(token, json.getString("data"));
							IxLogger.logInfo(TAG, "info: ", clearData);

							JSONObject clearJson = new JSONObject(clearData);
							if (!clearJson.isNull("orderId")) {
								orderId = clearJson.getString("orderId");
							}
							if (!clearJson.isNull("time")) {
								time = clearJson.getString("time");
							}
							if (!clearJson.isNull("mpCallback")) {
								mpCallback = clearJson.getString("mpCallback");
							}
							if (!clearJson.isNull("ext")) {
								ext = clearJson.getString("ext");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			IxLogger.logException(TAG, e);
		}
	}
}
