package com.ixbevan.push.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixbevan.push.app.AStatActivity;
import com.ixbevan.push.util.PushLog;

import org.json.JSONObject;

/**
 * Turns a push message (broadcast com.ixbevan.push.action.notify, extra "payload": JSON with msgId,
 * title, content and what a tap does: url, activity, service, application, app, custom, startype)
 * into a notification that opens AStatActivity.
 */
public class AReceiver extends BroadcastReceiver {
	/** Read by APushAgent.init: when set, init skips the one-time setup, its logging and the stats refresh. */
	public static boolean a = false;
	/**
	 * These extras are copied as strings to the tap intent. startype is copied separately, as an
	 * int.
	 */
	private static final String[] KEYS = {"msgId", "url", "activity", "service", "application", "app", "custom"};

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!"com.ixbevan.push.action.notify".equals(intent.getAction())) {
				return;
			}
			String payload = intent.getStringExtra("payload");
			PushLog.logDebug("AReceiver", "payload: " + payload);
			// A payload that is not JSON throws and is only logged, so no notification is shown.
			JSONObject jo = new JSONObject(payload);
			// The same payload gives the same id, so a repeated message replaces its notification
			// instead of adding one. The mask keeps the id non-negative: a hash of -5 becomes
			// 2147483643.
			int notifyId = payload.hashCode() & 0x7fffffff;
			Intent click = new Intent(context, AStatActivity.class);
			for (String key : KEYS) {
				if (jo.has(key)) {
					click.putExtra(key, jo.getString(key));
				}
			}
			if (jo.has("startype")) {
				click.putExtra("startype", jo.getInt("startype"));
			}
			click.putExtra("notifyId", notifyId);
			// notifyId as the request code, with FLAG_UPDATE_CURRENT, gives each message its own
			// PendingIntent carrying its latest extras.
			PendingIntent pi = PendingIntent.getActivity(context, notifyId, click, PendingIntent.FLAG_UPDATE_CURRENT);
			String title = jo.optString("title");
			int icon = context.getApplicationInfo().icon;
			// Falls back to a system icon when the app declares none.
			Notification notification = new Notification(icon != 0 ? icon : android.R.drawable.stat_notify_chat, title, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, jo.optString("content"), pi);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, notification);
		} catch (Exception e) {
			PushLog.logException("AReceiver", e);
		}
	}
}
