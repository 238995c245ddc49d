/*
 * Keeps a static registry of FancyInvoker objects keyed first by directory, then by APK file name,
 * and fans host requests out to them. Every initialize overload ends in the single-APK one. That
 * overload creates an invoker only the first time a directory and name pair is seen. The
 * asset-listing overload first collects the .apk names under an assets folder. Broadcast invoke,
 * invokePostEvent and invokeSync walk every registered invoker, while the targeted overloads first
 * require isAvailable.
 */
package com.privetix.hostsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privetix.hostsdk.listener.DispatchListener;
import com.privetix.protocols.event.BusEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InvokerWraper {

	/**
	 * Nothing in this class removes entries; a repeated initialize for the same directory and name
	 * keeps the first invoker with its original params and listener.
	 */
	private static HashMap<String, HashMap<String, FancyInvoker>> sMap = new HashMap<String, HashMap<String, FancyInvoker>>();

	protected InvokerWraper() {

	}

	/**
	 * Loads every .apk under the asset folder with the same Bundle and listener; each invoker
	 * takes its own copy of the Bundle.
	 */
	public static void initialize(String relativePath,
			String[] containerActivityNames, Context context, Bundle params,
			DispatchListener listener) {
		initialize(relativePath, containerActivityNames, context, null,
				params, null, listener);
	}

	/**
	 * 初始化文件夹下的所有apk，每个apk的class loader相互毫无瓜葛。
	 * @param relativePath
	 * @param containerActivityNames
	 * @param context
	 * @param paramsMap
	 *            每个apk文件名与启动参数的map
	 * @param defaultBundle
	 *            如上面的map获取不到，启用默认Bundle
	 * @param callbackMap
	 *            每个apk文件名和回调接口的映射
	 * @param defaultListener
	 *            如上面的map获取不到，启用默认接口
	 * @return 初始化的外挂列表
	 */
	public static String[] initialize(String relativePath,
			String[] containerActivityNames,
			Context context, Map<String, Bundle> paramsMap, Bundle defaultBundle,
			Map<String, DispatchListener> callbackMap,DispatchListener defaultListener ) {
		String[] arr = null;
		String[] keys = null;
		int count = 0;
		
		// TextUtils.isEmpty treats null and "" alike, so both return null before assets are read.
		if (TextUtils.isEmpty(relativePath)) {
			return null;
		}
		// An empty listing, a folder with no .apk, or an IOException from list all end with null
		// being returned.
		try {
			keys = context.getAssets().list(relativePath);
			if (keys == null || keys.length == 0) {
				keys = null;
				return arr;
			}

			// Two passes size the array exactly: a listing of "a.apk", "notes.txt", "b.apk" counts
			// 2 and yields ["a.apk", "b.apk"] in listing order.
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].endsWith(".apk")) {
					count++;
				}
			}
			
			if(count==0)
				return null;
			
			arr = new String[count];

			for (int i = 0, j = 0; i < keys.length; i++) {
				if (keys[i].endsWith(".apk")) {
					arr[j++] = keys[i];
				}
			}

			// relativePath also becomes each invoker's directory, so with folder "plugins" and
			// base name "demo" the invoker's APK path is "plugins/demo.apk", the asset just
			// listed.
			initialize(relativePath, arr, containerActivityNames, context,
					paramsMap, defaultBundle, callbackMap, defaultListener);
			// arr[0] exists here because count was checked to be above zero.
			Log.i("InvokeWraper","initialized!"+arr[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return arr;

	}

	/**
	 * Creating the invoker starts its background setUp and returns without waiting; a name already
	 * registered under this directory is left untouched.
	 */
	public static void initialize(String relativePath, String addonApkFileName,
			String[] containerActivityNames, Context context, Bundle params,
			DispatchListener listener) {
		HashMap<String, FancyInvoker> map = sMap.get(relativePath);
		if (map == null) {
			map = new HashMap<String, FancyInvoker>();
			sMap.put(relativePath, map);
		}

		FancyInvoker invoker = map.get(addonApkFileName);
		if (invoker == null) {

			invoker = new FancyInvoker(relativePath, addonApkFileName,
					containerActivityNames, context, params, listener);
			map.put(addonApkFileName, invoker);

		}
	}

	/**
	 * 初始化文件夹下的所有apk，每个apk之间是相互独立的。
	 * @param relativePath
	 * @param addonApkFileNames
	 * @param containerActivityNames
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void initialize(String relativePath,
			String[] addonApkFileNames, String[] containerActivityNames,
			Context context, Bundle params, DispatchListener listener) {
		initialize(relativePath, addonApkFileNames, containerActivityNames,
				context, null, params, null, listener);
	}

	/**
	 * 初始化文件夹下的所有apk，每个apk的class loader相互毫无瓜葛。
	 * @param relativePath
	 * @param addonApkFileNames
	 * @param containerActivityNames
	 * @param context
	 * @param paramsMap
	 *            每个apk文件名与启动参数的map
	 * @param defaultBundle
	 *            如上面的map获取不到，启用默认Bundle
	 * @param callbackMap
	 *            每个apk文件名和回调接口的映射
	 * @param defaultListener
	 *            如上面的map获取不到，启用默认接口
	 */
	public static void initialize(String relativePath,
			String[] addonApkFileNames, String[] containerActivityNames,
			Context context, Map<String, Bundle> paramsMap, Bundle defaultBundle,
			Map<String, DispatchListener> callbackMap,DispatchListener defaultListener ) {
		int i = 0;
		Bundle params;
		DispatchListener listener;
		// Names not ending in .apk are skipped; otherwise a mapped Bundle or listener wins, and a
		// missing map or entry falls back to the defaults, which may themselves be null.
		for (i = 0; i < addonApkFileNames.length; i++) {
			if (!addonApkFileNames[i].endsWith(".apk"))
				continue;
			params = defaultBundle;
			listener = defaultListener;
			if (paramsMap != null) {
				Bundle mappedParams = paramsMap.get(addonApkFileNames[i]);
				if (mappedParams != null) {
					params = mappedParams;
				}
			}

			if (callbackMap != null) {
				DispatchListener mappedListener = callbackMap.get(addonApkFileNames[i]);
				if (mappedListener != null) {
					listener = mappedListener;
				}
			}
			initialize(relativePath, addonApkFileNames[i], containerActivityNames,
					context, params, listener);

		}
	}

	public static void terminate() {
	}

	/**
	 * True only when both the dispatcher and the add-on context exist; getDispatcher may create
	 * the dispatcher during this check, and an unknown directory or name gives false.
	 */
	public static boolean isAvailable(String relativePath,
			String addonApkFileName) {
		boolean available = false;
		HashMap<String, FancyInvoker> map = sMap.get(relativePath);
		if (map != null) {
			FancyInvoker invoker = map.get(addonApkFileName);
			if (invoker != null) {
				if (invoker.getDispatcher() != null
						&& invoker.getPackageContext() != null) {
					available = true;
				}
			}
		}
		return available;
	}

	/**
	 * 发起全局invoke,所有相应callback会被回调，只适用于注册了某段时间的接收（如常驻广播接收）、多invoke的情况不要使用。
	 * @param intent
	 * @param listener
	 */
	public static void invoke(Intent intent, DispatchListener listener) {
		// No availability check: each invoker copies the intent, registers the listener under its
		// own id and queues it, so the listener may be called once per add-on; invokers without a
		// dispatcher drop the request and release their id.
		Iterator<Map.Entry<String, HashMap<String, FancyInvoker>>> dirIterator = sMap.entrySet().iterator();
		while (dirIterator.hasNext()) {
			HashMap<String, FancyInvoker> invokers = dirIterator.next().getValue();
			Iterator<Map.Entry<String, FancyInvoker>> invokerIterator = invokers.entrySet().iterator();
			while (invokerIterator.hasNext()) {
				invokerIterator.next().getValue().invokeImpl(intent, listener);
			}
		}
	}

	/**
	 * 向所有外挂发送事件
	 * 
	 * @param event
	 * @param listener
	 */
	public static void invokePostEvent(BusEvent event,
			DispatchListener listener) {
		Iterator<Map.Entry<String, HashMap<String, FancyInvoker>>> dirIterator = sMap.entrySet().iterator();
		while (dirIterator.hasNext()) {
			HashMap<String, FancyInvoker> invokers = dirIterator.next().getValue();
			Iterator<Map.Entry<String, FancyInvoker>> invokerIterator = invokers.entrySet().iterator();
			while (invokerIterator.hasNext()) {
				invokerIterator.next().getValue().invokePostEvent(event, listener);
			}
		}

	}

	/**
	 * 同步全局invoke。调用该方法后，所有外挂都会接到发出的intent.
	 * 
	 * @param intent
	 * @param listener
	 */
	public static void invokeSync(Intent intent, DispatchListener listener) {
		// Runs on the caller's thread, one dispatcher after another in map order; invokers without
		// a dispatcher are skipped inside invokeImplSync.
		Iterator<Map.Entry<String, HashMap<String, FancyInvoker>>> dirIterator = sMap.entrySet().iterator();
		while (dirIterator.hasNext()) {
			HashMap<String, FancyInvoker> invokers = dirIterator.next().getValue();
			Iterator<Map.Entry<String, FancyInvoker>> invokerIterator = invokers.entrySet().iterator();
			while (invokerIterator.hasNext()) {
				invokerIterator.next().getValue().invokeImplSync(intent, listener);
			}
		}
	}

	/**
	 * 向指定外挂发起invoke
	 * 
	 * @param relativePath
	 * @param addonApkFileName
	 * @param intent
	 * @param listener
	 */
	public static void invoke(String relativePath, String addonApkFileName,
			Intent intent, DispatchListener listener) {
		// An unknown or not-yet-ready add-on makes this return without queueing anything, so the
		// listener is not called.
		if (isAvailable(relativePath, addonApkFileName)) {
			FancyInvoker invoker = sMap.get(relativePath).get(addonApkFileName);
			if (invoker != null)
				invoker.invokeImpl(intent, listener);

		}
	}

	public static void invokePostEvent(String relativePath,
			String addonApkFileName, BusEvent event, DispatchListener listener) {
		if (isAvailable(relativePath, addonApkFileName)) {
			FancyInvoker invoker = sMap.get(relativePath).get(addonApkFileName);
			if (invoker != null)
				invoker.invokePostEvent(event, listener);

		}
	}

	public static void invokeSync(String relativePath,
			String addonApkFileName, Intent intent, DispatchListener listener) {
		if (isAvailable(relativePath, addonApkFileName)) {
			FancyInvoker invoker = sMap.get(relativePath).get(addonApkFileName);
			if (invoker != null)
				invoker.invokeImplSync(intent, listener);

		}
	}

}
