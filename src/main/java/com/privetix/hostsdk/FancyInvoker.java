/*
 * Loads one add-on APK on a background thread and passes host requests to the add-on's dispatcher
 * object by reflection. The constructor derives the add-on's paths and starts setUp. setUp builds
 * an AddonManager, registers the add-on's package context and queues MSG_INITIALIZE or
 * MSG_INIT_FAIL to InvokerHandler. Initialize, invoke, attach, detach, finalize and activity
 * starts are queued as messages and run on the handler's looper thread. invokeImplSync and
 * invokePostEvent call the dispatcher directly on the caller's thread. The dispatcher and package
 * context are shared between the setup thread and the handler, and the dispatcher is created
 * lazily under the instance lock.
 */
package com.privetix.hostsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privetix.hostsdk.listener.DispatchListener;
import com.privetix.protocols.Keys;
import com.privetix.protocols.common.Reflection;
import com.privetix.protocols.common.Utils;
import com.privetix.protocols.event.BusEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FancyInvoker {
	private static String TAG = FancyInvoker.class.getName();
	private static final String ADDON_PATH_PARENT_SUFFIX = "/";
	private static final String DEX_DIR_PARENT_SUFFIX = "dex/";
	/**
	 * Set once in the constructor; ADDON_PATH + ".apk" is also the key under which setUp stores
	 * the package context in PackageContextList and reset removes it.
	 */
	private String DEX_DIR = "";
	private String ADDON_PATH = "";
	private String ADDON_NAME = "";
	private String ADDON_DIR_NAME = "";
	private static final String CLASS_DISPATCHER = "com.privetix.addonsdk.Dispatcher";

	/**
	 * Message codes for InvokerHandler; each maps to one dispatcher call except MSG_INIT_FAIL,
	 * which only reports failure to mInitlistener.
	 */
	protected static final int MSG_INITIALIZE = 1;
	protected static final int MSG_FINALIZE = 2;
	protected static final int MSG_START_ACTIVITY = 3;
	protected static final int MSG_INVOKE = 4;
	protected static final int MSG_ATTACH = 5;
	protected static final int MSG_DETACH = 6;
	protected static final int MSG_INIT_FAIL = 7;

	private Handler mHandler;

	private Context mContext;
	private Object mDispatcher;
	private AddonManager mAddonManager;

	private Context packageContext;
	private String[] CONTAINER_ACTIVITY_NAMES;
	private Bundle mInitializeParameters;
	private String mAppkey = "0"; // TODO 需要加自已的AppKey
	private DispatchListener mInitlistener;
	/**
	 * Holds the construction time in milliseconds until MSG_INITIALIZE is handled, then the
	 * elapsed time; constructed at 1000 and handled at 1350 gives 350.
	 */
	private long duration;

	/**
	 * Runs queued requests against the dispatcher; when there is none, MSG_INITIALIZE and
	 * MSG_INIT_FAIL become a failure result and the other messages are dropped.
	 */
	final class InvokerHandler extends Handler {
		private FancyInvoker mInvoker;

		public InvokerHandler(FancyInvoker invoker) {
			mInvoker = invoker;
		}

		@Override
		public void handleMessage(Message msg) {
			Method m;
			if(mInvoker==null){
				super.handleMessage(msg);
				return;
			}
			// May create the dispatcher here if setUp has already produced the add-on's package
			// context.
			Object dispatcher = mInvoker.getDispatcher();
			if (dispatcher == null) {
				if (msg.what == MSG_INITIALIZE || msg.what == MSG_INIT_FAIL) {
					onInitFail();
				}
				// An invoke that no dispatcher takes releases the callback invokeImpl registered.
				if (msg.what == MSG_INVOKE) {
					ActivityCallbackManager.removeCallback(((Intent) msg.obj).getLongExtra(Keys.KEY_CALLBACK, 0));
				}
				super.handleMessage(msg);
				return;
			}
			switch (msg.what) {
			case MSG_INITIALIZE:
				duration = System.currentTimeMillis() - duration;
				Context context, pkgcxt;
				Bundle params;
				context = (Context) ((Object[]) msg.obj)[0];
				pkgcxt = (Context) ((Object[]) msg.obj)[1];
				params = (Bundle) ((Object[]) msg.obj)[2];
				try {
					m = Reflection
							.getMethod(dispatcher.getClass(), "initialize",
									Context.class, Context.class,
									String[].class, String.class, Bundle.class,
									Object.class);
					// The add-on receives the host context, its own context, the container
					// activity names, the APK path such as "plugins/demo.apk", the bundle carrying
					// "newVersion" and the listener; success then reports code 0 to that same
					// listener.
					m.invoke(dispatcher, context, pkgcxt,
							CONTAINER_ACTIVITY_NAMES, ADDON_PATH + ".apk", params,
							mInitlistener);
					if (mInitlistener != null) {
						mInitlistener.onResult(new InitedResult(ADDON_DIR_NAME,
								ADDON_NAME, 0));
					}
					return;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				// Reached only after a caught reflection exception, since success returns early;
				// reports code 1.
				onInitFail();
				break;

			case MSG_INIT_FAIL:
				onInitFail();
				break;

			case MSG_INVOKE: {
				Intent intent = (Intent) msg.obj;
				Context packageContext = mInvoker.getPackageContext();
				// The id travels in the intent from invokeImpl; 0 is the default when the extra is
				// absent.
				long id = intent.getLongExtra(Keys.KEY_CALLBACK, 0);
				DispatchListener listener = ActivityCallbackManager
						.removeCallback(id);
				Reflection.invoke(dispatcher, "invoke", new Class[] {
						Context.class, Intent.class, Object.class },
						packageContext, intent, listener);
			}
				break;
			case MSG_ATTACH: {
				Object[] objects = (Object[]) msg.obj;
				Activity activity = (Activity) objects[0];
				Intent intent = (Intent) objects[1];
				DispatchListener listener = (DispatchListener) objects[2];
				Reflection.invoke(dispatcher, "attachActivity", new Class[] {
						Activity.class, Intent.class, Object.class }, activity,
						intent, listener);
			}
				break;
			case MSG_DETACH: {
				Reflection.invoke(dispatcher, "detachActivity");
			}
				break;

			case MSG_FINALIZE:
				Reflection.invoke(dispatcher, "finalize");
				break;

			case MSG_START_ACTIVITY:
				Intent intent = (Intent) msg.obj;
				Context packageContext = mInvoker.getPackageContext();
				// Asks the add-on which activity class serves this intent; if it names one, the
				// intent is redirected to that class under the host's package, otherwise the
				// intent is started as it came.
				Object activityClass = Reflection.invoke(dispatcher,
						"getActivityClass", new Class[] { Context.class,
								Intent.class }, packageContext, intent);
				if (activityClass != null) {
					String className = ((Class) activityClass).getName();
					String hostPackage = packageContext.getPackageName();
					intent.setClassName(hostPackage, className); // 将activity类名修改为外部容器Activity的名字
				}
				mInvoker.packageContext.startActivity(intent);
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Result passed to mInitlistener: code 0 after the add-on's initialize returns, 1 when loading
	 * or initializing fails.
	 */
	public static class InitedResult {
		public int code = 0;
		public String addonApkName;
		public String addonDirName;

		public InitedResult(String apkDirName, String apkName, int code) {
			addonDirName = apkDirName;
			addonApkName = apkName;
			this.code = code;
		}
	}

	/**
	 * Returns before the add-on is loaded; setUp runs on its own thread and the outcome arrives
	 * later through listener on the handler's thread.
	 */
	protected FancyInvoker(String addonApkDirName, String addonApkFileName,
			String[] containerActivityNames, Context context, Bundle params,
			DispatchListener listener) {
		String apkName = Utils.getFileNameNoEx(addonApkFileName);
		mContext = context;
		mDispatcher = null;
		mAddonManager = null;
		CONTAINER_ACTIVITY_NAMES = containerActivityNames;
		ADDON_DIR_NAME = addonApkDirName;
		// With dir "plugins" and base name "demo", ADDON_PATH is "plugins/demo" and ADDON_NAME is
		// "demo.apk"; DEX_DIR is the dir string followed directly by "dex/demo".
		DEX_DIR = addonApkDirName + DEX_DIR_PARENT_SUFFIX + apkName;
		ADDON_PATH = addonApkDirName + ADDON_PATH_PARENT_SUFFIX + apkName;
		ADDON_NAME = apkName + ".apk";

		// A copy per add-on, as setUp adds its own flag on its thread; no Bundle gives an empty one.
		mInitializeParameters = params != null ? new Bundle(params) : new Bundle();
		mInitlistener = listener;

		// A Handler built without a Looper binds to the constructing thread's looper, so the
		// constructor must run on a thread that has one, and every message is handled there.
		mHandler = new InvokerHandler(this);
		duration = System.currentTimeMillis();

		new Thread() {
			public void run() {
				setUp();
			};
		}.start();
	}

	@SuppressWarnings("unused")
	private void reset() {
		tearDown();

		mDispatcher = null;
		packageContext = null;
		mAddonManager = null;
		PackageContextList.remove(ADDON_PATH + ".apk");
	}

	/**
	 * Queued like the other requests, so detach runs on the handler thread after any message
	 * queued earlier.
	 */
	public void detachAct() {
		Message msg = mHandler.obtainMessage(MSG_DETACH);
		mHandler.sendMessage(msg);
	}

	public void attachAct(Activity act, Intent intent, DispatchListener listener) {
		Object[] objects = new Object[] { act, intent, listener };
		Message msg = mHandler.obtainMessage(MSG_ATTACH, objects);
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on the thread the constructor starts and passes the system class loader's parent, not
	 * the host's own loader, as the add-on loader's parent; it ends by queueing exactly one of
	 * MSG_INITIALIZE or MSG_INIT_FAIL.
	 */
	public void setUp() {
		// 载入外挂代码与资源
		mAddonManager = new AddonManager(mContext, ADDON_PATH, DEX_DIR,
				ClassLoader.getSystemClassLoader().getParent());
		mAddonManager.setup();
		// 获取外挂包的Context
		packageContext = mAddonManager.getPackageContext(); 
		if (packageContext != null) {
			PackageContextList.put(ADDON_PATH + ".apk", packageContext); 
			// 记录下来，以便Container获取
		}

		// 获取外挂的Dispatcher
		mDispatcher = getDispatcher();

		if (packageContext != null && mDispatcher != null) {
			// 初始化外挂
			mInitializeParameters.putBoolean("newVersion",mAddonManager.hasNewVersion());
			Message msg = mHandler.obtainMessage(MSG_INITIALIZE, new Object[] { mContext, packageContext,
							mInitializeParameters });
			mHandler.sendMessage(msg);
		} else {
			// The handler reports code 1 for this message whether or not a dispatcher exists by
			// the time it is handled.
			Message msg = new Message();
			msg.what = MSG_INIT_FAIL;
			mHandler.sendMessage(msg);
		}
	}

	@SuppressWarnings("unused")
	private void initSync(Bundle bundle) {
		Object object = null;
		// 获取外挂的Dispatcher
		object = getDispatcher();
		if (object != null) {

			// 初始化外挂
			object = Reflection.invoke(object, "initialize", new Class[] {
					Context.class, Context.class, Bundle.class, Object.class },
					mContext, packageContext, bundle, mInitlistener);

		}
	}

	/**
	 * The add-on manager is torn down at once on the caller's thread, while the dispatcher's
	 * finalize runs later on the handler thread.
	 */
	public void tearDown() {
		if (mAddonManager != null) {
			mAddonManager.tearDown();
		}
		Message msg = mHandler.obtainMessage(MSG_FINALIZE,mContext);
		mHandler.sendMessage(msg);
	}

	/**
	 * Synchronized because the setup thread and the handler thread both call it; returns null
	 * while packageContext is unset, and a null from newInstance leaves mDispatcher null so the
	 * next call tries again.
	 */
	synchronized Object getDispatcher() {

		if (mDispatcher == null) {

			if (packageContext == null) {
				return null;
			}

			// 获取外挂的Dispatcher
			mDispatcher = Reflection.newInstance(CLASS_DISPATCHER,
					packageContext.getClassLoader());
		}

		return mDispatcher;
	}

	public Context getPackageContext() {
		return packageContext;
	}

	/**
	 * Only intents aimed at ContainerActivity are acted on; for any other component nothing is
	 * queued and the listener is not registered.
	 */
	protected void startActivityImpl(Intent intent, DispatchListener l) {
		String className = intent.getComponent().getClassName();
		if (ContainerActivity.class.getName().equals(className)) {
			long id = ActivityCallbackManager.addCallback(l); // 为DispatchListener创建一个id
			intent.putExtra(Keys.KEY_CALLBACK, id); // 将注册好的id传给外挂侧
			Message msg = mHandler.obtainMessage(MSG_START_ACTIVITY, intent);
			mHandler.sendMessage(msg);
		}
	}

	protected void invokeImpl(Intent intent, DispatchListener l) {
		intent = new Intent(intent);	// a copy per add-on, so the next add-on's id does not replace this one
		long id = ActivityCallbackManager.addCallback(l);	// 为DispatchListener创建一个id
		intent.putExtra(Keys.KEY_CALLBACK, id);	// 将注册好的id传给外挂侧
		Message msg = mHandler.obtainMessage(MSG_INVOKE, intent);
		mHandler.sendMessage(msg);
	}

	/**
	 * Calls the dispatcher on the caller's thread and hands it the listener directly, with no
	 * callback id; does nothing while no dispatcher is available.
	 */
	void invokeImplSync(Object object, DispatchListener l) {
		Object dispatcher = getDispatcher();
		if (dispatcher != null) {

			Reflection.invoke(dispatcher, "invoke", new Class[] { Context.class,
					Intent.class, Object.class }, packageContext, object, l);

		}
	}

	/**
	 * The same direct, same-thread call as invokeImplSync, sending a BusEvent to the dispatcher's
	 * postEvent.
	 */
	void invokePostEvent(BusEvent event, DispatchListener l) {
		Object dispatcher = getDispatcher();
		if (dispatcher != null) {

			Reflection.invoke(dispatcher, "postEvent", new Class[] {
					Context.class, Object.class, Object.class }, packageContext,
					event, l);

		}
	}

	public class NotReadyException extends Exception {
		private static final long serialVersionUID = 5593337891169934455L;

	}
	
	/**
	 * Called for MSG_INIT_FAIL, for an initialize that throws a caught reflection error, and for
	 * init messages that find no dispatcher.
	 */
	private void onInitFail(){
		if (mInitlistener != null) {
			mInitlistener.onResult(new InitedResult(ADDON_DIR_NAME,
					ADDON_NAME, 1));
		}
	}
}
