/*
 * Routes BusEvents between the host app, its addon apks and the app's processes. In the main
 * process, init registers the broadcast receiver, builds the shared EventBus and starts the given
 * service. That service's start command calls _init, which loads the addons through InvokerWraper
 * and records the init result of each apk. post delivers an event locally and to addon apks
 * through _post. It then either broadcasts the event back to the main process, when running in
 * another process, or forwards it to registered services by starting them. All state is static and
 * shared by these paths, and register, unRegister, isRegistered and _post have no effect until
 * isInited is set.
 */
package com.privetix.hostsdk.api;

import de.greenrobot.event.EventBus;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privetix.hostsdk.FancyInvoker;
import com.privetix.hostsdk.InvokerWraper;
import com.privetix.hostsdk.PackageContextList;
import com.privetix.hostsdk.bridge.BrideSubscribe;
import com.privetix.hostsdk.listener.DispatchListener;
import com.privetix.protocols.Keys;
import com.privetix.protocols.common.BusEventHelper;
import com.privetix.protocols.event.BusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PrivetixBus
{
	/**
	 * Set by init or _init, and used for process checks, for starting services and for building
	 * the broadcasts back to the main process.
	 */
	private static Application sApplication;
	/**
	 * Package-private so PrivetixBroadcastReceiver can post into it. It is built lazily by init or
	 * _init with throwSubscriberException(true), so an exception thrown in a subscriber propagates
	 * out of post.
	 */
	static EventBus sBus;
	/**
	 * Init results per addon directory, then per apk name: an entry is true when the apk's
	 * InitedResult code was 0. The _init result listener fills it, and later _init calls replay
	 * it.
	 */
	private static HashMap<String, HashMap<String, Boolean>> sInitResults = new HashMap<String, HashMap<String, Boolean>>();
	/**
	 * Apk names per addon directory, as returned by InvokerWraper.initialize, and only non-empty
	 * arrays are stored. _post uses it to fan events out, and _init compares its length with the
	 * result count to detect completion.
	 */
	private static HashMap<String, String[]> apksMap = new HashMap<String, String[]>();

	/**
	 * Created once per process; the null check keeps a repeated init from registering a second
	 * receiver.
	 */
	private static PrivetixBroadcastReceiver sPrivetixBroadcastReceiver;

	/**
	 * Services passed to init in this process, kept without duplicates; post forwards events by
	 * starting them.
	 */
	private static ArrayList<Class<? extends Service>> sPrivetixBusServices = new ArrayList<Class<? extends Service>>();

	/**
	 * Services whose _init has already run in this process. A second start of the same service
	 * only replays the stored results.
	 */
	private static ArrayList<Class<? extends Service>> sPrivetixBusServices_inited = new ArrayList<Class<? extends Service>>();

	/**
	 * 注册服务，在加载服务的入口调用
	 */
	public static void init(Application applicationContext,
			Class<? extends PrivetixBusService> privetixBusService,
			Map<String, Bundle> bundleMap)
	{
		/**
		 * 如果是另一个进程来调用初始化，则不需要进行初始化操作，由服务器进程统一 管理初始化状态即可。
		 */
		if (!ProcessUtil.isAnotherProcess(applicationContext))
		{
			sApplication = applicationContext;
			if (sPrivetixBroadcastReceiver == null)
			{
				sPrivetixBroadcastReceiver = new PrivetixBroadcastReceiver(
						applicationContext);
				IntentFilter myIntentFilter = new IntentFilter();
				myIntentFilter.addAction(Keys.APBusKeys.BROADCAST_ACTION_INIT);
				myIntentFilter.addAction(Keys.APBusKeys.BROADCAST_ACTION_POST);

				// backMainProcess broadcasts carry a data URI with this scheme and the package
				// name as host. A filter with a data scheme only matches intents whose data
				// matches it, so these entries are needed for those broadcasts to arrive.
				myIntentFilter.addDataScheme("aipaibus");

				myIntentFilter.addDataAuthority(sApplication.getPackageName(),
						null);
				// From API 33 the receiver is registered as not exported, so broadcasts from other
				// apps are not delivered to it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				{
					applicationContext.registerReceiver(sPrivetixBroadcastReceiver,
							myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
				}
				else
				{
					applicationContext.registerReceiver(sPrivetixBroadcastReceiver,
							myIntentFilter);
				}
			}

			// The bus is built just below, so register and post work as soon as init returns.
			isInited = true;

			if (sBus == null)
			{
				sBus = EventBus.builder().throwSubscriberException(true)
						.build();
				// Each newly built bus gets a BrideSubscribe registered before any caller's
				// subscriber.
				sBus.register(new BrideSubscribe());
			}

			if (!sPrivetixBusServices.contains(privetixBusService))
			{
				sPrivetixBusServices.add(privetixBusService);
			}

			// The service is started with the init action, and its onStartCommand then runs _init
			// in the process the service runs in.
			Intent intent = new Intent(applicationContext, privetixBusService);

			intent.setAction(Keys.APBusKeys.BROADCAST_ACTION_INIT);

			// Each map entry becomes a nested Bundle under its key. For example, {"a": b1} gives
			// the extra KEY_INIT_DATA = Bundle{a: b1}, which the service unpacks back into a map.
			if (bundleMap != null)
			{
				Bundle bundle = new Bundle();
				for (Entry<String, Bundle> entry : bundleMap.entrySet())
				{
					bundle.putBundle(entry.getKey(), entry.getValue());
				}
				intent.putExtra(Keys.APBusKeys.KEY_INIT_DATA, bundle);
			}

			applicationContext.startService(intent);
		}
	}

	/**
	 * 注册服务感觉没有什么意义， PrivetixBusService 目前看起来是一个通道，使得广播可以有入口。
	 * 
	 * @param privetixBusService
	 * @param apkDir
	 * @param bundleMap
	 */
	static boolean _init(Application applicationContext,
			Class<? extends PrivetixBusService> privetixBusService, String apkDir,
			String[] addons, Map<String, Bundle> bundleMap)
	{
		// 同一个服务只初始化一次，之后只重新派发已有的初始化结果
		if (!sPrivetixBusServices_inited.contains(privetixBusService))
		{
			// This is the first start of this service in this process: mark it, store the host
			// context under KEY_HOST_APK and load the addons. Only this path returns true, which
			// makes the service run main once.
			sPrivetixBusServices_inited.add(privetixBusService);

			PackageContextList.put(Keys.KEY_HOST_APK, applicationContext);

			isInited = true;

			sApplication = applicationContext;

			if (sBus == null)
			{
				sBus = EventBus.builder().throwSubscriberException(true)
						.build();
				sBus.register(new BrideSubscribe());
			}

			Bundle bundle = new Bundle();
			// initialize returns the apk names it loads from apkDir. The listener receives each
			// apk's init result and any events the addons emit.
			String[] apks = InvokerWraper.initialize(apkDir, addons,
					applicationContext, bundleMap, bundle, null,
					new DispatchListener()
					{
						@Override
						public void onAction(Bundle value)
						{
						}

						@Override
						public void onResult(Object result)
						{
							// A result is either a BusEvent from an addon, rebuilt with the
							// application class loader and posted locally, or an InitedResult
							// carrying one apk's init outcome. Anything else is ignored.
							FancyInvoker.InitedResult r = null;
							if (BusEventHelper.isBusEvent(result,
									sApplication.getClassLoader()))
							{
								BusEvent event = BusEventHelper.cloneBusEvent(
										result, sApplication.getClassLoader());
								if (event != null)
								{
									{
										String ev = event.getClass().getName();
										Log.d("PrivetixBus-_postFromAddon", ev);
									}
									sBus.post(event);
									// In a process other than the main one, the event is also
									// broadcast to the main process's receiver, which posts it on
									// that process's bus.
									if (ProcessUtil
											.isAnotherProcess(sApplication))
									{
										backMainProcess(event);
									}
								}
							}
							else if (result instanceof FancyInvoker.InitedResult)
							{
								r = (FancyInvoker.InitedResult) result;
							}
							if (r != null)
							{
								boolean success = (r.code == 0);

								// Results are grouped by r.addonDirName. A repeated result for the
								// same apk overwrites its entry and does not raise the count.
								HashMap<String, Boolean> res = sInitResults
										.get(r.addonDirName);
								if (res == null)
								{
									res = new HashMap<String, Boolean>();
									sInitResults.put(r.addonDirName, res);
								}

								res.put(r.addonApkName, success);
								sBus.post(new PrivetixBusInitSingleEvent(
										r.addonDirName, r.addonApkName, success));
								if (ProcessUtil.isAnotherProcess(sApplication))
								{
									backMainProcessPrivetixBusInitSingleEvent(
											r.addonDirName, r.addonApkName,
											success);
								}

								// Completion check: with apksMap holding {"dir": [a, b]}, the
								// second distinct result makes res.size() equal 2, so an
								// InitAllEvent follows.
								String[] theApkNames = apksMap.get(apkDir);
								if (theApkNames != null)
								{
									if (res.size() == theApkNames.length)
									{
										sBus.post(new PrivetixBusInitAllEvent(
												r.addonDirName, res));
										if (ProcessUtil
												.isAnotherProcess(sApplication))
										{
											backMainProcessPrivetixBusInitAllEvent(
													r.addonDirName, res);
										}
									}
								}
							}
						}
					});
			// A null or empty name list is not stored, so _post has no apks to reach for this
			// directory unless an earlier entry exists.
			if (apks != null && apks.length > 0)
			{
				apksMap.put(apkDir, apks);
			}
			return true;
		}
		else
		{

			// On a repeat start nothing is reloaded. Each stored result for apkDir is posted again
			// as a single event, plus the all event once every apk has a result, and the method
			// returns false.
			String[] apkNames = apksMap.get(apkDir);
			if (apkNames != null && apkNames.length > 0)
			{
				// This lookup uses apkDir while the listener stores under r.addonDirName, so the
				// replay finds results only when the two are equal.
				HashMap<String, Boolean> res = sInitResults.get(apkDir);
				if (res != null)
				{
					for (Map.Entry<String, Boolean> entry : res.entrySet())
					{
						String key = entry.getKey();
						Boolean val = entry.getValue();

						sBus.post(new PrivetixBusInitSingleEvent(apkDir, key, val));
						if (ProcessUtil.isAnotherProcess(sApplication))
						{
							backMainProcessPrivetixBusInitSingleEvent(apkDir, key,
									val);
						}
					}
					if (res.size() == apkNames.length)
					{
						sBus.post(new PrivetixBusInitAllEvent(apkDir, res));
						if (ProcessUtil.isAnotherProcess(sApplication))
						{
							backMainProcessPrivetixBusInitAllEvent(apkDir, res);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Listener given to every invokePostEvent call. It ignores actions and results, so nothing an
	 * addon returns for a posted event reaches the bus.
	 */
	private static DispatchListener sDispatchListener = new DispatchListener()
	{

		@Override
		public void onAction(Bundle value)
		{
		}

		@Override
		public void onResult(Object value)
		{

		}
	};
	/**
	 * Set by init or _init. Until then the registration methods and _post do nothing, which also
	 * keeps them from using a null sBus.
	 */
	private static boolean isInited = false;

	public static boolean isRegistered(final Object subscriber){
		if (!isInited){
            return false;
        }
        return sBus.isRegistered(subscriber);
    }

	public static void register(final Object subscriber)
	{
		if (!isInited){
			return;
		}
		sBus.register(subscriber);
	}

	public static void unRegister(final Object subscriber)
	{
		if (!isInited){
			return;
		}
		sBus.unregister(subscriber);
	}

	public static void post(final BusEvent event)
	{
		// Both shorter forms pass null targets, which _post treats as every known apk of every
		// directory, or of toAddonDir.
		post(null, null, event);
	}

	public static void post(final String toAddonDir, final BusEvent event)
	{
		post(toAddonDir, null, event);
	}

	/**
	 * 服务启动后，从此入口派发消息。
	 * 
	 * @param toAddonDir
	 *            消息要发送给的目标模块
	 * @param toAddonFileName
	 *            目标模块中的apk文件名
	 * @param event
	 *            消息内容
	 */
	public static void post(final String toAddonDir,
			final String toAddonFileName, final BusEvent event)
	{
		_post(toAddonDir, toAddonFileName, event);

		// A non-main process sends the event to the main process by broadcast. The main process
		// instead starts each registered service whose _init has not run here. A service whose
		// _init ran here shares this process and already got the event from _post.
		if ((sApplication != null) && ProcessUtil.isAnotherProcess(sApplication))
		{
			backMainProcess(event);
		}
		else
		{
			// 派发的原则是：主进程可以转给所有子进程，子进程无论如何都不能发给子进程。

			// 将event发给服务端，服务端处理并且派发
			for (Class<? extends Service> privetixBusService : sPrivetixBusServices)
			{
				if (!sPrivetixBusServices_inited.contains(privetixBusService))
				{
					// The targets travel inside the event, so setting them changes the caller's
					// event object.
					event.setToAddonDir(toAddonDir);
					event.setToAddonName(toAddonFileName);
					Intent intent = BusEventHelper.wrapBusEvent(event);
					intent.setClass(sApplication, privetixBusService);
					sApplication.startService(intent);
				}
			}
		}
	}

	static void _post(final String toAddonDir, final String toAddonFileName,
			final BusEvent event)
	{
		// Before initialisation the event is dropped entirely, including the local post.
		if (!isInited){
			return;
		}
		sBus.post(event);

		// Routing: no directory means every apk in every directory, and a directory without a file
		// name means each apk of that directory. Both given means that one apk, which is not
		// checked against apksMap.
		if (TextUtils.isEmpty(toAddonDir))
		{
			// 未指定目标模块时，发送给全部模块中的全部apk
			Set<Entry<String, String[]>> entrySet = apksMap.entrySet();
			Iterator<Entry<String, String[]>> iterator = entrySet.iterator();
			while (iterator.hasNext())
			{
				Entry<String, String[]> next = iterator.next();
				String key = next.getKey();
				String[] val = next.getValue();
				if (val != null && val.length > 0)
				{
					for (String apk_name : val)
					{
						InvokerWraper.invokePostEvent(key, apk_name, event,
								sDispatchListener);
					}
				}
			}
		}
		else
		{
			if (TextUtils.isEmpty(toAddonFileName))
			{
				/**
				 * 如果发送给的addon文件夹，没有指定addon文件名称，则需要遍历addon中的全部apk
				 */
				String[] apks = apksMap.get(toAddonDir);
				if (apks != null && apks.length > 0)
				{
					for (String apk : apks)
					{
						InvokerWraper.invokePostEvent(toAddonDir, apk, event,
								sDispatchListener);
					}
				}
			}
			else
			{
				InvokerWraper.invokePostEvent(toAddonDir, toAddonFileName,
						event, sDispatchListener);
			}
		}
	}

	/**
	 * 子进程往后台主进程反馈消息。消息不能在子进程间传递。原则是如此。
	 * 
	 * @param event
	 */
	private static void backMainProcess(BusEvent event)
	{
		// Broadcast counterpart of post for non-main processes; the main process's receiver
		// unwraps the event and posts it on its own bus.
		Intent intent = BusEventHelper.wrapBusEvent(event);
		// The data URI matches the receiver's filter in init; the package keeps the event inside
		// this app.
		intent.setData(Uri.parse("aipaibus://" + sApplication.getPackageName()));
		intent.setPackage(sApplication.getPackageName());
		sApplication.sendBroadcast(intent);
	}

	/**
	 * 子进程往后台主进程反馈消息。消息不能在子进程间传递。原则是如此。
	 * 
	 * @param addonDir
	 * @param addonName
	 * @param isSuc
	 */
	private static void backMainProcessPrivetixBusInitSingleEvent(String addonDir, String addonName, boolean isSuc)
	{
		// Same broadcast as backMainProcess, built around a new single-result event so the main
		// process learns each apk's outcome.
		PrivetixBusInitSingleEvent event = new PrivetixBusInitSingleEvent(addonDir, addonName, isSuc);
		Intent intent = BusEventHelper.wrapBusEvent(event);
		intent.setData(Uri.parse("aipaibus://" + sApplication.getPackageName()));
		intent.setPackage(sApplication.getPackageName());
		sApplication.sendBroadcast(intent);
	}

	/**
	 * 子进程往后台主进程反馈消息。消息不能在子进程间传递。原则是如此。
	 * 
	 * @param addonDir
	 * @param isSuc
	 */
	private static void backMainProcessPrivetixBusInitAllEvent(String addonDir, HashMap<String, Boolean> isSuc)
	{
		// Same broadcast again, carrying the directory's whole result map so the main process also
		// sees completion.
		PrivetixBusInitAllEvent event = new PrivetixBusInitAllEvent(addonDir, isSuc);
		Intent intent = BusEventHelper.wrapBusEvent(event);
		intent.setData(Uri.parse("aipaibus://" + sApplication.getPackageName()));
		intent.setPackage(sApplication.getPackageName());
		sApplication.sendBroadcast(intent);
	}
}
