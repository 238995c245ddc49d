/*
 * Static facade for the push SDK. init checks the app id loaded for the app, prepares push and
 * statistics, and may start a stats upload. The other methods pass alias, tags, enable state,
 * channel, pay channel and user id on to PushUtils, PushAliasTags, SessionStore and DeviceInfo.
 * This class keeps no state of its own.
 */
package com.ixbevan.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixbevan.pay.util.HttpUtils;
import com.ixbevan.push.app.PushAliasTags;
import com.ixbevan.push.local.ALocalService;
import com.ixbevan.push.local.AReceiver;
import com.ixbevan.push.remote.ServerConfig;
import com.ixbevan.push.util.DeviceInfo;
import com.ixbevan.push.util.PushLog;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.SessionStore;

import java.util.Set;

public class APushAgent {
	private static final String TAG = "APushAgent";

	/**
	 * Catches and logs both Exception and Error, so a failure anywhere inside, helpers included,
	 * never reaches the caller.
	 */
	public static void init(Activity activity) {
		try {
			Context applicationContext = activity.getApplicationContext();
			String appId = PushUtils.loadAppId(applicationContext);

			// An invalid app id ends init here with a long toast, and nothing else is set up.
			if (!PushUtils.isValidAppId(appId)) {
				Toast.makeText(applicationContext, "请到接入平台获取您的有效appId", Toast.LENGTH_LONG).show();
			} else {
				// The prepare step, and the logging and upload check further down, run only while
				// AReceiver.a is false.
				if (!AReceiver.a) {
					// The debug toast shows only when SessionManager.enabled is set, the same flag
					// passed to AStatAgent.setDebug below.
					if (SessionManager.enabled) {
						Toast.makeText(applicationContext, "您使用的是Debug版的牛A推送SDK v" + "1.2.151206", Toast.LENGTH_LONG).show();
					}
					PushUtils.prepare(applicationContext);
				}
				ALocalService.b(applicationContext, false);
				// These setters run before AStatAgent.init so that init sees the type, debug flag
				// and version.
				PushFacade.setInitType(activity, "push", "ixbevan@3000");
				AStatAgent.setDebug(SessionManager.enabled);
				PushFacade.setPushVersion(applicationContext, "1.2.151206", "ixbevan@3000");
				AStatAgent.init(activity);
				if (!AReceiver.a) {
					Log.d(TAG, "-->\"push registerId\": " + getRegisterId(applicationContext));
					Log.d(TAG, "-->\"push appId\": " + appId);
					// Uploads at most once every two hours; see StatReporter.refreshIfDue.
					StatReporter.refreshIfDue(applicationContext);
				}
			}
		} catch (Exception e) {
			PushLog.logException(TAG, e);
		} catch (Error e) {
			PushLog.logError(TAG, e);
		}
	}

	/**
	 * A null or empty alias is ignored, so this method cannot clear an alias.
	 */
	public static void setAlias(Context context, String alias) {
		if (!TextUtils.isEmpty(alias)) {
			PushAliasTags.setAlias(context, alias);
		}
	}

	/**
	 * A null or empty set is ignored, and the raw Set goes on without any check of its element
	 * type.
	 */
	public static void setTags(Context context, Set tags) {
		if (tags != null && tags.size() > 0) {
			PushAliasTags.setTags(context, tags);
		}
	}

	public static void setTagsAndAlias(Context context, String alias, Set tags) {
		setAlias(context, alias);
		setTags(context, tags);
	}

	public static String getRegisterId(Context context) {
		return DeviceInfo.getRegisterId(context);
	}

	public static String getAppId(Context context) {
		return PushUtils.loadAppId(context);
	}

	public static void OnExit() {
		SessionManager.reportKillLogShort();
	}

	/**
	 * Sends the exit log, then waits delayMs (see AStatAgent.OnExit).
	 */
	public static void OnExit(int type) {
		AStatAgent.OnExit(type);
	}

	public static void enable(Context context) {
		PushUtils.setEnabled(context, true);
	}

	public static void disable(Context context) {
		PushUtils.setEnabled(context, false);
	}

	public static void setChannel(Context context, String channel) {
		SessionStore.saveChannel(context, channel);
	}

	public static void setPayChann(Context context, String payChann) {
		SessionStore.saveString(context, "payChannel", payChann);
	}

	public static void testStatus(Context context) {
		try {
			DeviceInfo.report(context, "get_status", "");
		} catch (Exception e) {
			PushLog.logException(TAG, e);
		}
	}

	/**
	 * Posts params unchanged to the configured send URL and returns what HttpUtils.post returns.
	 */
	public static String testPush(Context context, String params) {
		return HttpUtils.post(context, ServerConfig.getSendUrl(), params);
	}

	/**
	 * On success the qid is both held on SessionManager.userId and saved under the key "qid"; only
	 * that case returns true.
	 */
	public static boolean setQid(Context context, String qid, String appKey) {
		// The call throws if getAppKey returns null. The qid is stored only when appKey matches
		// and qid is non-null.
		if (PushUtils.getAppKey().equals(appKey)) {
			if (qid != null) {
				SessionManager.userId = qid;
				SessionStore.saveString(context, "qid", qid);
				return true;
			}
		}
		return false;
	}
}
