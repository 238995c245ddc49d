/*
 * Lazily created singleton facade that an Android game calls for lifecycle, login and payment.
 * Each method forwards its arguments unchanged to the PlatformManager, PayManager or LoginManager
 * singleton, and getPayChannel returns that manager's result. It keeps no state beyond its own
 * instance, so any call-order needs come from those managers.
 */
package com.ixbevan.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixbevan.pay.app.IXAppExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.handler.LoginManager;
import com.ixbevan.pay.handler.PayManager;
import com.ixbevan.pay.handler.PlatformManager;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;

/**
 * IX SDK代理入口类
 */

public class IXProxy {
	public static final String IX_PAY_SDK_VER = "1.4";
	/**
	 * volatile makes a fully constructed instance visible to other threads in the double-checked
	 * locking of getInstance.
	 */
	private static volatile IXProxy instance = null;
	
	private IXProxy() {
		
	}
	
	public static IXProxy getInstance() {
		
		// The unlocked check skips synchronization once created; the second check inside the lock
		// stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (IXProxy.class) {
				if (instance == null) {
					instance = new IXProxy();
				}
			}
		}
		
		return instance;
	}
	
	public void activityDestroy(Activity activity) {
		PlatformManager.getInstance().onDestroy(activity);
	}
	
	public void activityPause(Activity activity) {
		PlatformManager.getInstance().onPause(activity);
	}
	
	public void activityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		PlatformManager.getInstance().onActivityResult(activity, requestCode,
				resultCode, data);
	}
	
	public void activityResume(Activity activity) {
		PlatformManager.getInstance().onResume(activity);
	}
	
	/**
	 * Application-level setup goes to initApplication, while launchActivityCreate below sends the
	 * launching activity to init; they are separate manager calls.
	 */
	public void applicationCreate(Application app) {
		PlatformManager.getInstance().initApplication(app);
	}
	
	/**
	 * Takes an Activity and calls release, separate from the exit call used by applicationExit.
	 */
	public void applicationDestroy(Activity activity) {
		PlatformManager.getInstance().release(activity);
	}

	public void applicationExit(Activity activity, IXAppExitListener listener) {
		PlatformManager.getInstance().exit(activity, listener);
	}
	
	public void extFunc(Activity activity, IXExtFuncListener listener, int funcCode, Intent data) {
		PlatformManager.getInstance().onExtFunc(activity, listener, funcCode, data);
	}

	public String getPayChannel(Activity activity) {
		return PlatformManager.getInstance().getPayChannel(activity);

	}
	
	public void launchActivityCreate(Activity activity) {
		PlatformManager.getInstance().init(activity);
	}
	
	public void pay(Activity activity, IXPayListener payListener,
			String serverId, String gradeId, String itemCode,
			int quantity) {
		PayManager.getInstance().pay(activity, payListener, serverId, gradeId, itemCode, quantity);
	}
	
	/**
	 * SMS payment is routed to PayManager.validateListener with the item name and certification
	 * instead of pay.
	 */
	public void payBySMS(Activity activity,
			IXPayListener payListener, String itemName, String certification) {
		PayManager.getInstance().validateListener(activity, payListener, itemName, certification);
	}

	public void setUserActionListener(IXUserActionListener listener) {
		LoginManager.getInstance().setUserActionListener(listener);
	}
	
	public void setUserGameData(Activity activity, IXUserGameData data) {
		LoginManager.getInstance().updateGameData(activity, data);
	}

	public void userLogin(Activity activity) {
		LoginManager.getInstance().login(activity);
	}

	public void userLogout(Activity activity) {
		LoginManager.getInstance().logout(activity);
	}
	
}
