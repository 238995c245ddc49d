/*
 * Application subclass that hands its creation to the IXProxy singleton once the framework's own
 * onCreate has run.
 */
package com.ixbevan.pay.app;

import android.app.Application;

import com.ixbevan.pay.IXProxy;

public class IXApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		IXProxy.getInstance().applicationCreate(this);
	}
}
