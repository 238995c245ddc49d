package com.ixbevan.push.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixbevan.push.PushUtils;
import com.ixbevan.push.remote.RemoteSession;
import com.ixbevan.push.util.DeviceInfo;
import com.ixbevan.push.util.PushLog;
import com.ixbevan.stat.session.SessionStore;

/**
 * The app's push service: keeps the app registered on the long connection (or unregisters it when
 * push is disabled) and sends its heartbeat, waking itself by alarm every five minutes.
 */
public class ALocalService extends Service {
	private static final long HEARTBEAT_MS = 5 * 60 * 1000L;

	/**
	 * Starts the service. Each start command leads to one keepAlive run.
	 */
	public static void b(Context context, boolean force) {
		context.startService(new Intent(context, ALocalService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Context ctx = getApplicationContext();
		// keepAlive sleeps and does socket work, so it runs off the main thread.
		new Thread() {
			public void run() {
				keepAlive(ctx);
			}
		}.start();
		// START_STICKY has the system restart the service after it is killed.
		return START_STICKY;
	}

	static void keepAlive(Context ctx) {
		try {
			String appId = PushUtils.loadAppId(ctx);
			if (!PushUtils.isValidAppId(appId)) {
				return;
			}
			String packName = ctx.getPackageName();
			String userKey = DeviceInfo.getRegisterId(ctx);
			if (!PushUtils.isEnabled(ctx)) {
				if (RemoteSession.isRegistered(appId)) {
					RemoteSession.sendUnregister(ctx, appId, userKey);
				}
				return;
			}
			// The alarm is set only while push is enabled and the app id is valid. Once push is
			// disabled, the five-minute wake-ups stop after the next run.
			AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_MS,
					PendingIntent.getService(ctx, 0, new Intent(ctx, ALocalService.class), 0));
			if (RemoteSession.isRegistered(appId)) {
				RemoteSession.sendHeartbeat(ctx, appId, packName, userKey, false);
				return;
			}
			// Without a connection sendRegister only opens one; the next try waits out its 2 s throttle.
			String channel = SessionStore.getString(ctx, "channel", "");
			// Up to three tries, 2100 ms apart. That is just past the 2000 ms throttle, so no
			// retry is refused as too frequent.
			for (int i = 0; i < 3 && !RemoteSession.sendRegister(ctx, appId, packName, userKey, channel); i++) {
				Thread.sleep(2100);
			}
		} catch (Exception e) {
			PushLog.logException("ALocalService", e);
		}
	}
}
