/*
 * Receives broadcasts that the bus sends from other processes of the app and posts their events
 * again on the bus of this process. PrivetixBus.init registers it once, in the main process, for
 * the init and post actions, with its own data scheme and the package name as authority.
 */
package com.privetix.hostsdk.api;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privetix.protocols.Keys;
import com.privetix.protocols.common.BusEventHelper;
import com.privetix.protocols.event.BusEvent;

public class PrivetixBroadcastReceiver extends BroadcastReceiver
{
	private Application mApp;

	public PrivetixBroadcastReceiver(Application app)
	{
		super();
		mApp = app;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Init broadcasts carry nothing to act on, so only post broadcasts reach the bus.
		if (Keys.APBusKeys.BROADCAST_ACTION_INIT.equals(action))
		{
			//初始化广播不需要处理
		}
		else if (Keys.APBusKeys.BROADCAST_ACTION_POST.equals(action))
		{
			BusEvent event = BusEventHelper.unWrapBusEvent(intent);
			// An event that can't be unwrapped (null) is dropped: the bus can't post null.
			if (event!=null){
				String ev = event.getClass().getName();
				Log.d("PrivetixBus-postFrProcess", ev);
				PrivetixBus.sBus.post(event);
			}
		}
	}
}
