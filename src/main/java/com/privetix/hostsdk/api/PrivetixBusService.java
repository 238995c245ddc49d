/*
 * Abstract service that handles the bus's init and post commands in the process it runs in. An
 * init start unpacks the init bundles and runs PrivetixBus._init with the subclass's addon
 * directory and names, and calls main only on the first init in this process. A post start
 * dispatches the wrapped event again to its targets, but only outside the main process.
 */
package com.privetix.hostsdk.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.privetix.protocols.Keys;
import com.privetix.protocols.common.BusEventHelper;
import com.privetix.protocols.event.BusEvent;

import java.util.HashMap;
import java.util.Set;

/**
 * 如果需要注册一个Service为对AipaiBus事件监控Service，可以建一个Base的Service继承AipaiBusService
 * 
 */
public abstract class PrivetixBusService extends Service
{

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId)
	{
		// onStartCommand is final, so subclasses cannot change this dispatch, and actions other
		// than these two are ignored.
		String action = intent.getAction();

		if (Keys.APBusKeys.BROADCAST_ACTION_INIT.equals(action))
		{
			Bundle data = intent.getBundleExtra(Keys.APBusKeys.KEY_INIT_DATA);
			HashMap<String, Bundle> initData = null;

			if (data != null)
			{
				Set<String> keys = data.keySet();
				initData = new HashMap<String, Bundle>();

				for (String key : keys)
				{
					// Every extra under the init key is expected to be a Bundle, as put there by
					// PrivetixBus.init.
					Bundle params = (Bundle) data.get(key);
					initData.put(key, params);
				}
			}

			if (PrivetixBus._init(getApplication(), getClass(), getAddonApkDirName(), getContainerActivityNames(), initData))
			{
				main(initData);
			}
		}
		else if (Keys.APBusKeys.BROADCAST_ACTION_POST.equals(action) && ProcessUtil.isAnotherProcess(getApplication()))
		{
			BusEvent event = BusEventHelper.unWrapBusEvent(intent);
			if (event!=null){
				{
					String ev = event.getClass().getName();
					Log.d("PrivetixBus-postFrMainProc", ev);
				}
				String toAddonDir = event.getToAddonDir();
				String toAddonName = event.getToAddonName();
				PrivetixBus._post(toAddonDir, toAddonName, event);
			}
		}

		// The service is not restarted after the system kills it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	public abstract String getAddonApkDirName();

	public abstract String[] getContainerActivityNames();
	
	protected abstract void main(HashMap<String, Bundle> params);
}
