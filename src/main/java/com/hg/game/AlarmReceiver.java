/*
 * Each time it receives a broadcast, it re-arms a one-shot RTC_WAKEUP alarm that targets this same
 * receiver and then starts GameService, so the service keeps being restarted. The delay is 30
 * seconds, or 300 when CUR_SDK_TYPE is 16.
 */
package com.hg.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennonix.hg.SDKConstant;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int seconds= 30;
			if(SDKConstant.CUR_SDK_TYPE == 16)
				seconds= 300;
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			if(am!=null)
			{
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				// Calendar is lenient, so seconds past 59 roll into the minute; for example,
				// second 45 plus 30 becomes second 15 of the next minute.
				c.set(Calendar.SECOND, c.get(Calendar.SECOND)+seconds);
				Intent alarmIntent = new Intent(context, AlarmReceiver.class);
				// The same intent and request code yield the same PendingIntent, so each re-arm
				// replaces the pending alarm instead of adding one.
				PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
				
			    am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmPendingIntent);	
			}
			
			Intent serviceIntent = new Intent(context,GameService.class);
			serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
