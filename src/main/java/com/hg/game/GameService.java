/*
 * Background service that turns timed reminders into status-bar notifications that reopen
 * LaunchActivity. Reminders are kept in sparseArray, keyed by notification id. onStart sets or
 * clears key 1 from intent extras, and Process_Notification adds keys 2, 3 and 4 once during hours
 * 11, 17 and 20, each due three seconds after the next hour begins. Process_Notification posts
 * every due entry, and for an entry under 30 seconds away it sets an alarm to AlarmReceiver.
 * onCreate has to run first, because it builds the shared Notification, PendingIntent and manager.
 */
package com.hg.game;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.hg.Framework.DynamicActivityId;

import java.util.Calendar;

public class GameService extends Service {

	/**
	 * Pending reminder: seconds holds an absolute currentTimeMillis deadline, with 0 meaning
	 * nothing is scheduled, and tips is the text to show.
	 */
	class NotificationInfo
	{
		public long seconds;
		public String tips;
		NotificationInfo()
		{
			seconds = 0;
			tips = "";
		}
	}
	

	/**
	 * Polls the reminders: sleeps, runs Process_Notification, then posts any entry now due and
	 * shortens the next sleep to the time left on the soonest pending one. Setting isRunning false
	 * only skips the work, and the loop keeps sleeping.
	 */
	class NotificationThread extends Thread{
		public boolean isRunning = true;
		
		private long nSleep = 60*1000;
		
		public void run() {
			while(true)
			{
				try
				{
					Thread.sleep(nSleep);
					if(isRunning){
					Process_Notification();
					// Reset before the scan so the sleep drops below a minute only when a pending
					// entry is closer; an entry 12 s away makes the next sleep 12000 ms.
					nSleep = 60*1000;
					for(int i=0; i<sparseArray.size(); i++)
					{
						NotificationInfo info = sparseArray.valueAt(i);
						if(info.seconds > 0)
						{
							if(System.currentTimeMillis() >= info.seconds)
							{
								// Zeroing before posting keeps the entry from firing twice.
								info.seconds = 0;
								String serverMessage = info.tips;
								if(serverMessage != null
										&&!"".equals(serverMessage)){
										messageNotification.when = System.currentTimeMillis();
										messageNotification.tickerText = serverMessage;
										messageNotification.setLatestEventInfo(GameService.this,
												getString(DynamicActivityId.Query(GameService.this,"hg_hl_app_name", "string")), serverMessage,
								                messagePendingIntent);
										// The array key is the notification id, so a later post
										// for the same key replaces the earlier notification.
										messageNotificatioManager.notify(sparseArray.keyAt(i), messageNotification);
								}
							}

							else
							{
								long temp = info.seconds - System.currentTimeMillis();
								if(temp < nSleep)
									nSleep = temp;
							}
						}
					}
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	private static final String TAG = "HLService";
	private NotificationThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	/**
	 * Keyed by reminder id: 1 comes from onStart and 2 to 4 from the hour-based reminders;
	 * onStart, Process_Notification and NotificationThread all read and change it.
	 */
	private SparseArray<NotificationInfo> sparseArray =  new SparseArray<NotificationInfo>();;
	/**
	 * When false, onStart skips Process_Notification; the id 1000 request clears it, and ids 1 and
	 * 999 set it again.
	 */
	private boolean mbinbackground = true;	
	
	/**
	 * Mark that the reminder for hour 11, 17 or 20 has been scheduled during that hour, so
	 * repeated checks do not push its deadline back; each flag resets once the hour differs.
	 */
	private boolean m_bLunch = false;
	private boolean m_bDinner = false;
	private boolean m_bNightEat = false;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{	
		Log.v(TAG, "onCreate!");
		try{
			
			
			// 设定闹钟
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			if (am != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				// Calendar is lenient, so adding 60 to the seconds field rolls into the next
				// minute and the first alarm fires 60 s after creation.
				c.set(Calendar.SECOND, c.get(Calendar.SECOND) + 60);
				Intent alarmIntent = new Intent(this, AlarmReceiver.class);
				PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
				am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmPendingIntent);
			}
			
			messageNotification = new Notification();
			
			// 设置icon，当NotificatioBar首次出现时显示
			messageNotification.icon = DynamicActivityId.Query(this,"hg_hl_icon", "drawable");
			messageNotification.tickerText = getString(DynamicActivityId.Query(this,"hg_hl_app_name", "string"));
			//设定声音
			messageNotification.defaults = Notification.DEFAULT_SOUND;
			messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			
			messageIntent = new Intent(this, LaunchActivity.class);
			messageIntent.setAction(Intent.ACTION_MAIN);
			messageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Shared by every notification, so tapping any of them opens LaunchActivity in a new
			// task.
			messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
			mbinbackground = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		Log.v(TAG, "onDestroy");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		try
		{
			if(intent != null)
			{
				Bundle bundle = intent.getExtras();
				if(bundle != null)
				{
					// getInt yields 0 when the key is absent, and 0 matches none of the handled
					// ids.
					int id = bundle.getInt("id");
					if(id == 1000)
					{//清除所有
						// Cancels pending reminders by zeroing their deadlines; the entries stay
						// in the array and are reused later.
						for(int i=0; i<sparseArray.size(); i++)
						{
							NotificationInfo info = sparseArray.valueAt(i);
							if(info.seconds > 0)
							{
								info.seconds = 0;
							}	
						}
						mbinbackground = false;
						m_bLunch = false;
						m_bDinner = false;
						m_bNightEat = false;
					}
					else if(id == 1)
					{
						int second = bundle.getInt("seconds");
						// Values at or below -100000 leave key 1 untouched; other negatives are
						// clamped to 0, so the reminder is due on the next check.
						if(second>-100000)
						{
							if(second < 0)
								second=0;
							NotificationInfo info = sparseArray.get(id);
							if(info != null)
							{
								// The extra is added to currentTimeMillis as it is, so it counts
								// in milliseconds: 5000 makes the reminder due 5 s later.
								info.seconds = second+System.currentTimeMillis();
								info.tips = getString(DynamicActivityId.Query(this,"vitfull", "string"));
							}
							else
							{
								NotificationInfo info1 = new NotificationInfo();
								info1.seconds = second+System.currentTimeMillis();
								info1.tips = getString(DynamicActivityId.Query(this,"vitfull", "string"));
								sparseArray.put(id, info1);
							}
						}
						mbinbackground = true;
					}
					else if(id == 999)
					{
						mbinbackground = true;
					}
				}
			}
			
			if( mbinbackground )//在后台，才推	
				Process_Notification();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void SetRunning( boolean bRunning ) {
	}

	private void Process_Notification()
	{
		try
		{
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int nMinite = c.get(Calendar.MINUTE);
			int seconds = c.get(Calendar.SECOND);
				
			if(hour==11)
			{
				if(!m_bLunch)
				{
					// Time until three seconds past the next hour: at 11:45:20 this is
					// (60-45-1)*60 + (60-20) + 3 = 883 s, so the reminder is due at 12:00:03.
					int nSeconds = (60-nMinite-1)*60+(60-seconds)+3;
					int id = 2;
					NotificationInfo info = sparseArray.get(id);
					if(info != null)
					{
						info.seconds = nSeconds*1000+System.currentTimeMillis();
						info.tips =  getString(DynamicActivityId.Query(this,"lunch", "string"));
					}
					else
					{
						NotificationInfo info1 = new NotificationInfo();
						info1.seconds = nSeconds*1000+System.currentTimeMillis();
						info1.tips = getString(DynamicActivityId.Query(this,"lunch", "string"));
						sparseArray.put(id, info1);
					}
					m_bLunch = true;
				}
			}
			else
				m_bLunch = false;
			
			if(hour==17)//17
			{
				if(!m_bDinner)
				{
					int nSeconds = (60-nMinite-1)*60+(60-seconds)+3;
					int id = 3;
					NotificationInfo info = sparseArray.get(id);
					if(info != null)
					{
						info.seconds = nSeconds*1000+System.currentTimeMillis();
						info.tips =  getString(DynamicActivityId.Query(this,"dinner", "string"));
					}
					else
					{
						NotificationInfo info1 = new NotificationInfo();
						info1.seconds = nSeconds*1000+System.currentTimeMillis();
						info1.tips = getString(DynamicActivityId.Query(this,"dinner", "string"));
						sparseArray.put(id, info1);
					}
					m_bDinner = true;
				}
			}
			else
				m_bDinner = false;
			
			if(hour==20)//20
			{
				if(!m_bNightEat)
				{
					int nSeconds = (60-nMinite-1)*60+(60-seconds)+3;
					int id = 4;
					NotificationInfo info = sparseArray.get(id);
					if(info != null)
					{
						info.seconds = nSeconds*1000+System.currentTimeMillis();
						info.tips =  getString(DynamicActivityId.Query(this,"nighteat", "string"));
					}
					else
					{
						NotificationInfo info1 = new NotificationInfo();
						info1.seconds = nSeconds*1000+System.currentTimeMillis();
						info1.tips = getString(DynamicActivityId.Query(this,"nighteat", "string"));
						sparseArray.put(id, info1);
					}
					m_bNightEat = true;
				}
			}
			else
				m_bNightEat = false;	
			
			// Uses the same firing rule as NotificationThread, so a passed deadline is posted on
			// the next call from either path.
			for(int i=0; i<sparseArray.size(); i++)
			{
				NotificationInfo info =  sparseArray.valueAt(i);	
				if(info != null && info.seconds > 0)
				{
					Log.v(TAG, "sparseArray.size()"+info.seconds+"~~"+System.currentTimeMillis());
					if(System.currentTimeMillis() >= info.seconds)
					{
						info.seconds = 0;
						String serverMessage = info.tips;
						if(serverMessage != null
								&&!"".equals(serverMessage)){
								messageNotification.when = System.currentTimeMillis();
								messageNotification.tickerText = serverMessage;
								messageNotification.setLatestEventInfo(GameService.this,
										getString(DynamicActivityId.Query(this,"hg_hl_app_name", "string")), serverMessage,
										messagePendingIntent);
								messageNotificatioManager.notify(sparseArray.keyAt(i), messageNotification);
						}
					}
					else//不足30秒时改用闹钟
					{
						long temp = info.seconds - System.currentTimeMillis();
						// Near deadlines get an RTC_WAKEUP alarm, so the check runs again even
						// while the device sleeps.
						if(temp < 30*1000)
						{
							// 设定闹钟
							AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
							if (am != null) {
								c.setTimeInMillis(System.currentTimeMillis());
								// The cast applies to temp before dividing, which gives whole
								// seconds: with 25000 ms left, the alarm is set 25 + 3 = 28 s from
								// now. Request code 0 with the same intent yields the same
								// PendingIntent, so AlarmManager replaces the earlier alarm.
								c.set(Calendar.SECOND, c.get(Calendar.SECOND) + (int)temp/1000+3);//加3秒
								Intent alarmIntent = new Intent(this, AlarmReceiver.class);
								PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
								am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmPendingIntent);
							}
						}
					}
				}
			}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
